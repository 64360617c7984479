/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A round of
 * Phỏm: the boss deals 9 cards to each player and 10 to the starter (who discards first); on a
 * turn the player draws from the pile or takes the last discard into a meld (checked with the
 * app's Block.isPhom), may lay the melds down after three discards, and discards one card; every
 * update goes out as PH/107, and the round ends with PH/110 once every player discarded four times.
 * Melds offered and laid: the taken melds, then same-rank sets and same-suit runs found in the hand.
 * Result rule: lowest sum of the cards left (A = 1 … K = 13) wins; each other player pays the
 * table's bet to the winner.
 */
package standin;

import com.ralrevan.entity.Block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhomRules implements GameRules {
	public static final int DISCARDS = 4;

	/** One player's part of the round. */
	static class Hand {
		final List<Integer> cards = new ArrayList<Integer>();
		final List<Integer> got = new ArrayList<Integer>();
		final List<Integer> discards = new ArrayList<Integer>();
		/** Melds made with a taken card, laid down first. */
		final List<Block> taken = new ArrayList<Block>();
		final List<Block> laid = new ArrayList<Block>();
		int discarded;
		boolean layDown;
	}

	static class Round implements Table.Round {
		final Map<String, Hand> hands = new LinkedHashMap<String, Hand>();
		final List<Integer> pile = new ArrayList<Integer>();
		/** Who acted last, and the last discarder (whose card may be taken). */
		String current = "", discarder = "";
		/** The flag holder drew or took this turn. */
		boolean drew;
		String strTmp1 = "";
		int valTmp1, danhbai, haphom, laybai, anbai;

		public String circle(Table table) {
			StringBuilder text = new StringBuilder().append(hands.size());
			for (Map.Entry<String, Hand> e : hands.entrySet()) {
				Hand hand = e.getValue();
				text.append('+').append(e.getKey());
				text.append('+').append(GameServer.list(hand.got).replace('/', '+'));
				text.append('+').append(GameServer.list(hand.discards).replace('/', '+'));
				text.append('+').append(hand.laid.size());
				for (int i = 0; i < hand.laid.size(); i++) {
					text.append('+').append(hand.laid.get(i).convertToString());
				}
			}
			return text.append('+').append(current).toString();
		}

		public String tail(Table table) {
			return strTmp1 + "$$" + valTmp1 + "$0$" + danhbai + "$" + haphom + "$" + laybai + "$" + anbai;
		}

		public boolean left(Table table, Table.Seat seat) {
			String user = seat.user();
			if (user.equals(table.flag)) {
				table.flag = next(user);
				drew = false;
			}
			boolean played = hands.remove(user) != null;
			if (hands.size() == 1) end(table, this);
			return played;
		}

		String next(String user) {
			List<String> order = new ArrayList<String>(hands.keySet());
			return order.get((order.indexOf(user) + 1) % order.size());
		}

		void action(String user, int danhbai, int haphom, int laybai, int anbai) {
			current = user;
			this.danhbai = danhbai;
			this.haphom = haphom;
			this.laybai = laybai;
			this.anbai = anbai;
		}
	}

	public boolean handle(GameServer server, Client client, Table table, int code, String[] f, int s) {
		String user = client.account.user;
		if (code == 108) {
			deal(server, table, user);
			return true;
		}
		if (code != 107 && code != 301 && code != 302 && code != 303) return false;
		if (table.state != Table.PLAY || !(table.round instanceof Round) || !user.equals(table.flag)) return true;
		Round round = (Round) table.round;
		Hand hand = round.hands.get(user);
		if (code == 301 && !round.drew && !round.pile.isEmpty()) {
			int card = round.pile.remove(0);
			hand.cards.add(card);
			Collections.sort(hand.cards);
			round.drew = true;
			round.valTmp1 = card;
			round.action(user, 0, 0, 1, 0);
			update(table, round, user);
		} else if (code == 303 && !round.drew) {
			take(table, round, user, hand, GameServer.arg(f, s + 3));
		} else if (code == 302 && round.drew && !hand.layDown && hand.discarded >= DISCARDS - 1) {
			List<Block> melds = melds(hand);
			for (int i = 0; i < melds.size(); i++) {
				Block meld = melds.get(i);
				for (int k = 0; k < meld.n; k++) {
					hand.cards.remove(Integer.valueOf(meld.arrVal[k] * 4 + meld.arrType[k]));
				}
			}
			hand.laid.addAll(melds);
			hand.taken.clear();
			hand.layDown = true;
			round.action(user, 0, 1, round.laybai, round.anbai);
			update(table, round, user);
		} else if (code == 107 && round.drew) {
			Block block = new Block();
			if (!block.reverseToMe(GameServer.arg(f, s + 3)) || block.n != 1) return true;
			Integer card = block.arrVal[0] * 4 + block.arrType[0];
			for (int i = 0; i < hand.taken.size(); i++) {
				if (hand.taken.get(i).haveCard(card)) return true;
			}
			if (!hand.cards.remove(card)) return true;
			hand.discards.add(card);
			hand.discarded++;
			round.discarder = user;
			round.drew = false;
			round.strTmp1 = "";
			round.action(user, 1, 0, 0, 0);
			table.flag = round.next(user);
			update(table, round, user);
			boolean over = true;
			for (Hand other : round.hands.values()) {
				over = over && other.discarded >= DISCARDS;
			}
			if (over) end(table, round);
		}
		return true;
	}

	private void deal(GameServer server, Table table, String user) {
		if (!table.canDeal(user)) return;
		Round round = new Round();
		round.pile.addAll(server.deck());
		if (table.seat(table.flag) == null) table.flag = table.boss;
		for (int i = 0; i < table.seats.size(); i++) {
			Table.Seat seat = table.seats.get(i);
			Hand hand = new Hand();
			int count = seat.user().equals(table.flag) ? 10 : 9;
			for (int k = 0; k < count; k++) {
				hand.cards.add(round.pile.remove(0));
			}
			Collections.sort(hand.cards);
			round.hands.put(seat.user(), hand);
			seat.statePoint = "p0";
		}
		round.drew = true;
		round.action(table.flag, 0, 0, 1, 0);
		table.round = round;
		table.state = Table.PLAY;
		table.ready.clear();
		String packet = table.packet();
		for (int i = 0; i < table.seats.size(); i++) {
			Table.Seat seat = table.seats.get(i);
			if (seat.client != null) seat.client.send("PH/107/" + seat.user() + "/" + packet + cards(round.hands.get(seat.user())));
		}
	}

	/** Takes the last discard when it makes a meld with the chosen cards of the hand. */
	private void take(Table table, Round round, String user, Hand hand, String text) {
		Hand from = round.hands.get(round.discarder);
		Block meld = new Block();
		if (from == null || round.discarder.equals(user) || from.discards.isEmpty() || !meld.reverseToMe(text)) return;
		for (int k = 0; k < meld.n; k++) {
			Integer card = meld.arrVal[k] * 4 + meld.arrType[k];
			if (!hand.cards.contains(card) || hand.got.contains(card)) return;
		}
		Integer card = from.discards.get(from.discards.size() - 1);
		meld.addVal(card);
		if (!meld.isPhom()) return;
		from.discards.remove(from.discards.size() - 1);
		hand.cards.add(card);
		Collections.sort(hand.cards);
		hand.got.add(card);
		hand.taken.add(meld);
		round.drew = true;
		round.strTmp1 = round.discarder;
		round.valTmp1 = card;
		round.action(user, 0, 0, 0, 1);
		update(table, round, user);
	}

	/** PH/107 to the table: the actor gets their hand and melds, the others no cards. */
	private static void update(Table table, Round round, String user) {
		table.sendPlay(user, cards(round.hands.get(user)), "/0/0");
	}

	/** Ranks by the points left in hand; the winner takes the bet from each other player. */
	static void end(Table table, Round round) {
		final Map<String, Integer> points = new HashMap<String, Integer>();
		List<String> order = new ArrayList<String>(round.hands.keySet());
		for (int i = 0; i < order.size(); i++) {
			int sum = 0;
			List<Integer> cards = round.hands.get(order.get(i)).cards;
			for (int k = 0; k < cards.size(); k++) {
				sum += (cards.get(k) / 4 + 2) % 13 + 1;
			}
			points.put(order.get(i), sum);
		}
		Collections.sort(order, new Comparator<String>() {
			public int compare(String a, String b) {
				return points.get(a) - points.get(b);
			}
		});
		StringBuilder results = new StringBuilder().append(order.size());
		for (int i = 0; i < order.size(); i++) {
			results.append('$').append(order.get(i)).append('$').append(i + 1);
		}
		table.payWinner(round.hands.keySet(), order.get(0));
		table.counted(order, order);
		round.action(round.current, 0, 0, 0, 0);
		table.flag = order.get(0);
		table.endRound("", "/" + results);
	}

	/** The melds the hand would lay down: the taken ones, then sets and runs among the other cards. */
	static List<Block> melds(Hand hand) {
		List<Block> melds = new ArrayList<Block>(hand.taken);
		List<Integer> left = new ArrayList<Integer>(hand.cards);
		for (int i = 0; i < melds.size(); i++) {
			for (int k = 0; k < melds.get(i).n; k++) {
				left.remove(Integer.valueOf(melds.get(i).arrVal[k] * 4 + melds.get(i).arrType[k]));
			}
		}
		for (int rank = 0; rank < 13; rank++) {
			Block set = new Block();
			for (int suit = 0; suit < 4; suit++) {
				if (left.contains(rank * 4 + suit)) set.addVal(rank * 4 + suit);
			}
			if (set.n >= 3) melds.add(take(left, set));
		}
		for (int suit = 0; suit < 4; suit++) {
			Block run = new Block();
			for (int step = 0; step <= 13; step++) {
				// A, 2, 3 … K: rank (step + 11) % 13
				int card = ((step + 11) % 13) * 4 + suit;
				if (step < 13 && left.contains(card)) {
					run.addVal(card);
				} else {
					if (run.n >= 3) melds.add(take(left, run));
					run = new Block();
				}
			}
		}
		return melds;
	}

	private static Block take(List<Integer> left, Block meld) {
		for (int k = 0; k < meld.n; k++) {
			left.remove(Integer.valueOf(meld.arrVal[k] * 4 + meld.arrType[k]));
		}
		return meld;
	}

	/** "/<n>/<cards…>/<nMeld>/<melds…>" of a hand. */
	static String cards(Hand hand) {
		StringBuilder text = new StringBuilder("/" + GameServer.list(hand.cards));
		List<Block> melds = melds(hand);
		text.append('/').append(melds.size());
		for (int i = 0; i < melds.size(); i++) {
			text.append('/').append(melds.get(i).convertToString());
		}
		return text.toString();
	}
}
