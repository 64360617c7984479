/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). Cờ Tướng: the
 * boss starts once the other player is ready; the server keeps the board in its own frame
 * (arrPerson[0]'s pieces 11..17 at rows 6..9), checks each move for turn only, turns the second
 * player's moves into its frame (x' = 8 - x, y' = 9 - y) and sends the move update. Taking a king,
 * resigning or an accepted draw offer ends the game: the loser pays the table's bet to the winner.
 */
package standin;

import com.ralrevan.util.Lib;

import java.util.Collections;

public class CoTuongRules implements GameRules {
	/** The initial board, rows 0..9 of columns 0..8. */
	static final int[] START = { 4, 6, 3, 2, 1, 2, 3, 6, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 5, 0, 7, 0, 7, 0, 7, 0, 7, 0, 7,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, 0, 17, 0, 17, 0, 17, 0, 17, 0, 15, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 14, 16, 13, 12, 11, 12, 13, 16, 14 };

	/** A game running at a table: the board and a pending draw offer. */
	class Game implements Table.Round {
		final int[] board = START.clone();
		String drawOffer = "";
		long moveStart = System.currentTimeMillis();

		public String circle(Table table) {
			return "";
		}

		/** A player who leaves mid-game loses it. */
		public boolean left(Table table, Table.Seat seat) {
			if (table.seats.isEmpty()) return true;
			seat.account.money -= table.bet;
			end(table, table.seats.get(0).user(), 1);
			return true;
		}
	}

	public boolean handle(GameServer server, Client client, Table table, int code, String[] f, int s) {
		String user = client.account.user;
		Game game = table.round instanceof Game ? (Game) table.round : null;
		if (code == 108) {
			if (game == null && user.equals(table.boss) && table.seats.size() == 2 && table.ready.size() == 1) begin(table, GameServer.arg(f, s + 4));
		} else if (code == 107) {
			if (game != null && user.equals(table.flag)) move(table, game, f, s);
		} else if (code == 250) {
			if (game == null) return true;
			String kind = GameServer.arg(f, s + 3);
			String other = other(table, user);
			if ("0".equals(kind)) {
				game.drawOffer = user;
				table.seat(other).client.send("CT/250/" + user);
			} else if ("1".equals(kind)) {
				end(table, other, 1);
			} else if ("2".equals(kind) && game.drawOffer.equals(other)) {
				end(table, "", 0);
			}
		} else {
			return false;
		}
		return true;
	}

	private String other(Table table, String user) {
		for (int i = 0; i < table.seats.size(); i++) {
			if (!table.seats.get(i).user().equals(user)) return table.seats.get(i).user();
		}
		return "";
	}

	private void begin(Table table, String flag) {
		table.round = new Game();
		table.state = Table.PLAY;
		table.flag = table.seat(flag) != null ? flag : table.boss;
		table.ready.clear();
		for (int i = 0; i < table.seats.size(); i++) {
			table.seats.get(i).timeMax = Table.CHESS_TIME;
			table.seats.get(i).statePoint = "p0";
		}
		table.broadcast("CT/108/" + fullPacket(table, (Game) table.round));
	}

	private void move(Table table, Game game, String[] f, int s) {
		int[] at = new int[4];
		for (int i = 0; i < 4; i++) {
			at[i] = Lib.strToInteger(GameServer.arg(f, s + 3 + i));
			if (table.seats.get(1).user().equals(table.flag)) at[i] = (i % 2 == 0 ? 8 : 9) - at[i];
			if (at[i] < 0 || at[i] > (i % 2 == 0 ? 8 : 9)) return;
		}
		Table.Seat mover = table.seat(table.flag);
		long now = System.currentTimeMillis();
		mover.timeMax = Math.max(0, mover.timeMax - (int) ((now - game.moveStart) / 1000));
		game.moveStart = now;
		int taken = game.board[at[3] * 9 + at[2]];
		game.board[at[3] * 9 + at[2]] = game.board[at[1] * 9 + at[0]];
		game.board[at[1] * 9 + at[0]] = 0;
		String winner = table.flag;
		table.flag = other(table, table.flag);
		StringBuilder text = new StringBuilder("CT/107/" + table.flag + "$" + taken);
		for (int i = 0; i < 4; i++) {
			text.append('$').append(at[i]);
		}
		text.append('$').append(table.timeout).append('$').append(table.state).append(board(game));
		text.append('$').append(table.seats.size());
		for (int i = 0; i < table.seats.size(); i++) {
			text.append('$').append(table.seats.get(i).timeMax);
		}
		table.broadcast(text.toString());
		if (taken == 1 || taken == 11) end(table, winner, 0);
	}

	/** Ends the game: the winner (none for a draw) takes the bet from the other; type 0 normal, 1 resigned. */
	private void end(Table table, String winner, int type) {
		Game game = (Game) table.round;
		for (int i = 0; i < table.seats.size(); i++) {
			Table.Seat seat = table.seats.get(i);
			long change = winner.length() == 0 ? 0 : seat.user().equals(winner) ? table.bet : -table.bet;
			seat.account.money += change;
			seat.statePoint = Table.point(change);
			table.counted(Collections.singletonList(seat.user()), Collections.singletonList(winner));
		}
		table.state = Table.STOP;
		table.round = null;
		table.broadcast("CT/110/" + type + "/" + table.flag + "/" + fullPacket(table, game));
		table.flag = table.boss;
	}

	/** Full chess TableInfor (108, 110): the players and the 90 cells of the board. */
	private String fullPacket(Table table, Game game) {
		StringBuilder text = new StringBuilder("TableInfor$");
		text.append(table.id).append('$').append(table.boss).append('$').append(table.flag).append('$').append(table.state);
		text.append('$').append(table.bet).append('$').append(Table.CHESS_TIME).append('$').append(table.timeout);
		text.append(table.chessPlayers()).append("$90").append(board(game)).append(table.icons());
		return text.toString();
	}

	private static String board(Game game) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < game.board.length; i++) {
			text.append('$').append(game.board[i]);
		}
		return text.toString();
	}
}
