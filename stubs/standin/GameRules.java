/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). The rounds of
 * one game (deal, play, result): the server hands each game command of a seated player to the
 * rules registered for that table's game.
 */
package standin;

public interface GameRules {
	/**
	 * A game command (107, 108, 109, 250, 301…, 450, 720, …) of a player seated at table;
	 * fields is the whole message split on '/', fields[start] the command code. Returns false
	 * when the command is not one of this game's (it then goes unanswered).
	 */
	boolean handle(GameServer server, Client client, Table table, int code, String[] fields, int start);

	/** A player sat down at a table of this game (after the join message went out). */
	default void seated(GameServer server, Table table, Table.Seat seat) {
	}
}
