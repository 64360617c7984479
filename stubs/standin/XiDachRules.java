/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A round of Xì
 * Dách (XD): the boss deals two cards to every seated player ("XD/108", once all others are
 * ready); the turn (flag) goes in seat order from the player after the boss, the boss last. The
 * flag holder draws ("XD/301", up to five cards); a player lays the hand down ("XD/107"), which
 * passes the turn on; the boss reveals a laid-down hand ("XD/450"). When every player's hand is
 * revealed the round ends (110).
 * Result rule: each player against the boss, closest to 21 without going over wins (points as
 * the app's own Block counts them: A 1, 10 or 11, J Q K 10, 2..10 their number); a hand over 21
 * loses, even to a boss over 21; equal points draw. A win or a loss is one bet; the boss takes
 * what the players lose. The achievements name the biggest gain (the first in turn order of equal
 * ones) the winner, the others last.
 */
package standin;

import com.ralrevan.entity.Block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiDachRules implements GameRules {
	public static final int MAX_CARDS = 5;

	public boolean handle(GameServer server, Client client, Table table, int code, String[] fields, int start) {
		Round round = table.round instanceof Round ? (Round) table.round : null;
		String user = client.account.user;
		if (code == 108) {
			deal(server, table, user);
		} else if (code == 301 && round != null) {
			round.draw(user);
		} else if (code == 107 && round != null) {
			round.layDown(user);
		} else if (code == 450 && round != null) {
			round.reveal(user, GameServer.arg(fields, start + 3));
		} else {
			return code == 301 || code == 107 || code == 450;
		}
		return true;
	}

	private void deal(GameServer server, Table table, String user) {
		if (!table.canDeal(user)) return;
		Round round = new Round(table);
		round.deck.addAll(server.deck());
		int bossSeat = table.seats.indexOf(table.seat(table.boss));
		for (int i = 1; i <= table.seats.size(); i++) {
			Table.Seat seat = table.seats.get((bossSeat + i) % table.seats.size());
			seat.statePoint = "p0";
			round.order.add(seat.user());
			round.hands.put(seat.user(), new ArrayList<Integer>(round.deck.subList(0, 2)));
			round.deck.subList(0, 2).clear();
		}
		table.round = round;
		table.state = Table.PLAY;
		table.flag = round.order.get(0);
		table.sendHands(round.hands);
	}

	/** Points of a hand as the app counts them (Block.GetTypeCao). */
	public static int points(List<Integer> hand) {
		Block block = new Block();
		for (int i = 0; i < hand.size(); i++) {
			block.addVal(hand.get(i));
		}
		block.GetTypeCao();
		return block.point;
	}

	static class Round implements Table.Round {
		final Table table;
		final String boss;
		final List<Integer> deck = new ArrayList<Integer>();
		/** Players in turn order, the boss last. */
		final List<String> order = new ArrayList<String>();
		final Map<String, List<Integer>> hands = new HashMap<String, List<Integer>>();
		final List<String> laidDown = new ArrayList<String>();
		/** Revealed players' result labels. */
		final Map<String, String> results = new HashMap<String, String>();
		final Map<String, Long> gains = new HashMap<String, Long>();
		boolean ended;

		Round(Table table) {
			this.table = table;
			this.boss = table.boss;
		}

		void draw(String user) {
			List<Integer> hand = hands.get(user);
			if (!user.equals(table.flag) || hand.size() >= MAX_CARDS || laidDown.contains(user)) return;
			hand.add(deck.remove(0));
			table.sendPlay(user, "/" + GameServer.list(hand), "/" + GameServer.list(Collections.nCopies(hand.size(), 52)));
		}

		void layDown(String user) {
			if (user.equals(boss) || !hands.containsKey(user) || laidDown.contains(user)) return;
			laidDown.add(user);
			nextTurn();
			table.broadcast("XD/404/" + user + "/" + table.packet() + "/" + GameServer.list(laidDown));
		}

		void reveal(String user, String target) {
			if (!user.equals(boss) || !laidDown.contains(target) || results.containsKey(target)) return;
			int player = points(hands.get(target));
			int bank = points(hands.get(boss));
			int sign = player > 21 ? -1 : bank > 21 ? 1 : Integer.signum(player - bank);
			gains.put(target, sign * table.bet);
			results.put(target, label(sign));
			table.broadcast("XD/450/" + target + "/" + table.packet() + "/" + GameServer.list(laidDown));
			if (results.size() == order.size() - 1) end();
		}

		/** The turn goes to the first player who has not laid down, else to the boss. */
		void nextTurn() {
			for (int i = 0; i < order.size(); i++) {
				if (!laidDown.contains(order.get(i))) {
					table.flag = order.get(i);
					return;
				}
			}
		}

		void end() {
			ended = true;
			long bank = 0;
			for (int i = 0; i < order.size(); i++) {
				String name = order.get(i);
				if (gains.containsKey(name)) bank -= gains.get(name);
			}
			gains.put(boss, bank);
			results.put(boss, label(Long.signum(bank)));
			String winner = null;
			for (int i = 0; i < order.size(); i++) {
				Table.Seat seat = table.seat(order.get(i));
				long gain = gains.get(order.get(i));
				seat.statePoint = Table.point(gain);
				seat.account.money += gain;
				if (gain > (winner == null ? 0 : gains.get(winner))) winner = order.get(i);
			}
			table.counted(order, Collections.singletonList(winner));
			table.flag = boss;
			table.ready.clear();
			table.endRound("", "/0");
		}

		static String label(long sign) {
			return sign > 0 ? "Th\u1eafng" : sign < 0 ? "Thua" : "Ho\u00e0";
		}

		/** Each player: name, shown cards (laid down, revealed or at the end), result, number of cards. */
		public String circle(Table t) {
			StringBuilder text = new StringBuilder("" + order.size());
			for (int i = 0; i < order.size(); i++) {
				String name = order.get(i);
				List<Integer> hand = hands.get(name);
				boolean shown = ended || laidDown.contains(name) || results.containsKey(name);
				text.append('+').append(name).append('+').append(shown ? hand.size() : 0);
				for (int k = 0; shown && k < hand.size(); k++) {
					text.append('+').append(hand.get(k));
				}
				String result = results.containsKey(name) ? results.get(name) : "";
				text.append('+').append(GameServer.enc(result)).append('+').append(hand.size());
			}
			return text.append('+').append(t.flag).toString();
		}

		/** A player left mid-round: the round stops without results when the boss or all but one left. */
		public boolean left(Table t, Table.Seat seat) {
			String user = seat.user();
			if (!order.remove(user)) return false;
			laidDown.remove(user);
			results.remove(user);
			gains.remove(user);
			if (user.equals(boss) || order.size() < 2) {
				t.round = null;
				t.state = Table.STOP;
				t.ready.clear();
			} else if (results.size() == order.size() - 1) {
				end();
			} else {
				nextTurn();
			}
			return true;
		}
	}
}
