/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A round of Mậu
 * Binh (Poker VN, PV): the boss deals 13 cards to every seated player ("PV/108", once all others
 * are ready); each player arranges the hand into rows (first 3 cards the front row, next 5 the
 * middle, last 5 the back). "PV/403" asks the server to arrange it (cards in poker order, lowest
 * in front); "PV/107" sends the arranged 13 cards ("Xếp Xong"), "PV/402" takes that back ("Xếp
 * Lại"). When every player has sent an arrangement the round ends (110).
 * Result rule: higher rows win. Each row is held against the same row of every other player by
 * poker rank (kind: pair, two pairs, three, straight, flush, full house, four, straight flush;
 * then the cards, most repeated first, A high and 2 low); a higher row scores +1 and the other -1.
 * A player gains or loses the row score times the bet. The achievements name the biggest gain (the
 * first in seat order of equal ones) the winner, the others last.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ralrevan.util.Lib;

public class MauBinhRules implements GameRules {
	public static final int HAND = 13;
	/** Row boundaries in the hand: front 0-2, middle 3-7, back 8-12. */
	private static final int[] ROW_START = { 0, 3, 8, 13 };

	public boolean handle(GameServer server, Client client, Table table, int code, String[] fields, int start) {
		Round round = table.round instanceof Round ? (Round) table.round : null;
		String user = client.account.user;
		if (code == 108) {
			deal(server, table, user);
		} else if (code == 403 && round != null) {
			round.arrange(client, user);
		} else if (code == 107 && round != null) {
			round.done(user, GameServer.arg(fields, start + 3));
		} else if (code == 402 && round != null) {
			round.undo(user);
		} else {
			return code == 403 || code == 107 || code == 402;
		}
		return true;
	}

	private void deal(GameServer server, Table table, String user) {
		if (!table.canDeal(user)) return;
		Round round = new Round(table);
		round.hands.putAll(table.deal(server.deck(), HAND, true));
		round.players.addAll(round.hands.keySet());
		table.round = round;
		table.state = Table.PLAY;
		table.flag = table.boss;
		table.sendHands(round.hands);
	}

	/** Poker value of a card: 2 lowest (0), A highest (12). */
	static int value(int card) {
		return (card / 4 + 1) % 13;
	}

	/** Row kind 0..8 as the client names them (high card … straight flush). */
	static int kind(List<Integer> row) {
		int[] count = new int[13];
		boolean flush = row.size() == 5;
		int most = 0;
		int pairs = 0;
		for (int i = 0; i < row.size(); i++) {
			int v = value(row.get(i));
			count[v]++;
			most = Math.max(most, count[v]);
			if (row.get(i) % 4 != row.get(0) % 4) flush = false;
		}
		for (int v = 0; v < 13; v++) {
			if (count[v] == 2) pairs++;
		}
		boolean straight = false;
		for (int low = -1; row.size() == 5 && most == 1 && low <= 8; low++) {
			straight = straight || (count[(low + 13) % 13] + count[low + 1] + count[low + 2] + count[low + 3] + count[low + 4] == 5);
		}
		if (straight && flush) return 8;
		if (most == 4) return 7;
		if (most == 3 && pairs == 1) return 6;
		if (flush) return 5;
		if (straight) return 4;
		if (most == 3) return 3;
		return pairs == 2 ? 2 : pairs;
	}

	/** Strength of a row: its kind, then its values, most repeated and highest first. */
	static long strength(List<Integer> row) {
		int[] count = new int[13];
		for (int i = 0; i < row.size(); i++) {
			count[value(row.get(i))]++;
		}
		long key = kind(row);
		for (int times = 4; times >= 1; times--) {
			for (int v = 12; v >= 0; v--) {
				for (int k = 0; count[v] == times && k < times; k++) {
					key = key * 13 + v;
				}
			}
		}
		return key;
	}

	static class Round implements Table.Round {
		final Table table;
		final List<String> players = new ArrayList<String>();
		final Map<String, List<Integer>> hands = new HashMap<String, List<Integer>>();
		final List<String> done = new ArrayList<String>();
		/** At the end: each player's row kinds and row scores. */
		final Map<String, int[]> kinds = new HashMap<String, int[]>();
		final Map<String, int[]> scores = new HashMap<String, int[]>();

		Round(Table table) {
			this.table = table;
		}

		/** Cards in poker order, lowest first: the weakest go to the front row. */
		void arrange(Client client, String user) {
			List<Integer> hand = hands.get(user);
			if (hand == null || done.contains(user)) return;
			List<Integer> arranged = new ArrayList<Integer>();
			for (int v = 0; v < 13; v++) {
				for (int i = 0; i < hand.size(); i++) {
					if (value(hand.get(i)) == v) arranged.add(hand.get(i));
				}
			}
			hands.put(user, arranged);
			client.send("PV/108/" + table.packet() + "/1/" + GameServer.list(arranged));
		}

		void done(String user, String block) {
			List<Integer> hand = hands.get(user);
			if (hand == null || done.contains(user)) return;
			String[] codes = Lib.split(block, "-");
			List<Integer> order = new ArrayList<Integer>();
			for (int i = 0; i < codes.length; i++) {
				int card = Lib.strToInteger(codes[i]);
				if (hand.contains(card) && !order.contains(card)) order.add(card);
			}
			if (order.size() != HAND) return;
			hands.put(user, order);
			done.add(user);
			table.broadcast(doneMessage(user));
			if (done.size() == players.size()) end();
		}

		void undo(String user) {
			if (done.remove(user)) table.broadcast(doneMessage(user));
		}

		/** "PV/404/<user>/<table>/<n>/<players who finished>". */
		String doneMessage(String user) {
			return "PV/404/" + user + "/" + table.id + "/" + GameServer.list(done);
		}

		void end() {
			for (int i = 0; i < players.size(); i++) {
				int[] kind = new int[3];
				for (int r = 0; r < 3; r++) {
					kind[r] = kind(row(players.get(i), r));
				}
				kinds.put(players.get(i), kind);
				scores.put(players.get(i), new int[3]);
			}
			for (int a = 0; a < players.size(); a++) {
				for (int b = a + 1; b < players.size(); b++) {
					for (int r = 0; r < 3; r++) {
						int sign = Long.signum(strength(row(players.get(a), r)) - strength(row(players.get(b), r)));
						scores.get(players.get(a))[r] += sign;
						scores.get(players.get(b))[r] -= sign;
					}
				}
			}
			String winner = null;
			long best = 0;
			for (int i = 0; i < players.size(); i++) {
				int[] score = scores.get(players.get(i));
				long gain = (score[0] + score[1] + score[2]) * table.bet;
				Table.Seat seat = table.seat(players.get(i));
				seat.statePoint = Table.point(gain);
				seat.account.money += gain;
				if (gain > best) {
					best = gain;
					winner = players.get(i);
				}
			}
			table.counted(players, Collections.singletonList(winner));
			table.flag = table.boss;
			table.ready.clear();
			table.endRound("", "/");
		}

		List<Integer> row(String user, int r) {
			return hands.get(user).subList(ROW_START[r], ROW_START[r + 1]);
		}

		/** Each player: no cards during play; at the end 13 cards, then kind and score+1000 of each row. */
		public String circle(Table t) {
			StringBuilder text = new StringBuilder("" + players.size());
			for (int i = 0; i < players.size(); i++) {
				String name = players.get(i);
				int[] kind = kinds.get(name);
				text.append('+').append(name).append('+').append(kind == null ? 0 : HAND + 6);
				for (int k = 0; kind != null && k < HAND; k++) {
					text.append('+').append(hands.get(name).get(k));
				}
				for (int r = 0; kind != null && r < 3; r++) {
					text.append('+').append(kind[r]).append('+').append(scores.get(name)[r] + 1000);
				}
			}
			return text.append('+').append(t.flag).toString();
		}

		/** A player left mid-round: the round goes on without them, or stops when one is left. */
		public boolean left(Table t, Table.Seat seat) {
			String user = seat.user();
			if (!players.remove(user)) return false;
			done.remove(user);
			hands.remove(user);
			if (players.size() < 2) {
				t.round = null;
				t.state = Table.STOP;
				t.ready.clear();
			} else if (done.size() == players.size()) {
				end();
			}
			return true;
		}
	}
}
