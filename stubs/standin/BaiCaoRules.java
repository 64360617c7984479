/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A round of Bài
 * Cào: the boss deals 3 cards to each player; each player reveals (BC/107) whenever they like, the
 * table hears who revealed (BC/404), and when everybody has revealed the round ends with BC/110.
 * Result rule: highest sum mod 10 wins (A = 1, 2…9 as shown, 10 J Q K = 10; a tie goes to the
 * earlier seat); each other player pays the table's bet to the winner.
 */
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class BaiCaoRules implements GameRules {

	static class Round implements Table.Round {
		final Map<String, List<Integer>> hands = new LinkedHashMap<String, List<Integer>>();
		final LinkedHashSet<String> revealed = new LinkedHashSet<String>();
		final Map<String, String> results = new HashMap<String, String>();
		String current = "";

		public String circle(Table table) {
			StringBuilder text = new StringBuilder().append(hands.size());
			for (Map.Entry<String, List<Integer>> e : hands.entrySet()) {
				text.append('+').append(e.getKey());
				if (revealed.contains(e.getKey())) {
					text.append('+').append(GameServer.list(e.getValue()).replace('/', '+'));
				} else {
					text.append("+0");
				}
				String result = results.get(e.getKey());
				text.append('+').append(GameServer.enc(result == null ? "" : result));
			}
			return text.append('+').append(current).toString();
		}

		public boolean left(Table table, Table.Seat seat) {
			boolean played = hands.remove(seat.user()) != null;
			revealed.remove(seat.user());
			if (hands.size() < 2 || revealed.size() == hands.size()) end(table, this);
			return played;
		}
	}

	public boolean handle(GameServer server, Client client, Table table, int code, String[] f, int s) {
		String user = client.account.user;
		if (code == 108) {
			deal(server, table, user);
		} else if (code == 107) {
			if (table.state != Table.PLAY || !(table.round instanceof Round)) return true;
			Round round = (Round) table.round;
			if (!round.hands.containsKey(user) || !round.revealed.add(user)) return true;
			round.current = user;
			table.broadcast("BC/404/" + user + "/" + table.packet() + "/" + GameServer.list(round.revealed));
			if (round.revealed.size() == round.hands.size()) end(table, round);
		} else {
			return false;
		}
		return true;
	}

	private void deal(GameServer server, Table table, String user) {
		if (!table.canDeal(user)) return;
		Round round = new Round();
		round.hands.putAll(table.deal(server.deck(), 3, false));
		round.current = table.boss;
		table.round = round;
		table.state = Table.PLAY;
		table.ready.clear();
		table.sendHands(round.hands);
	}

	/** A card's points: A 1, 2…9 as shown, 10 J Q K 10 (ranks 0..12 are 3…K, A, 2). */
	static int points(int card) {
		int rank = card / 4;
		return rank == 11 ? 1 : rank == 12 ? 2 : Math.min(rank + 3, 10);
	}

	static void end(Table table, Round round) {
		String winner = null;
		int best = -1;
		for (Map.Entry<String, List<Integer>> e : round.hands.entrySet()) {
			int sum = 0;
			for (int i = 0; i < e.getValue().size(); i++) {
				sum += points(e.getValue().get(i));
			}
			round.results.put(e.getKey(), (sum % 10) + " n\u00fat");
			round.revealed.add(e.getKey());
			if (sum % 10 > best) {
				best = sum % 10;
				winner = e.getKey();
			}
		}
		table.payWinner(round.hands.keySet(), winner);
		table.counted(round.hands.keySet(), Collections.singletonList(winner));
		table.endRound("", "/0");
	}
}
