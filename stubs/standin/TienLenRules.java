/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A round of Tiến
 * Lên: the boss deals 13 cards to each player (hands sorted by card code), the turn goes round the
 * seats, a play is taken when the player holds the cards and the app's own Block and CircleGo
 * rules accept it (the starter's first play must hold their smallest card), the table is cleared
 * when everybody else passed, and the round ends with 110.
 * Result rule: first out wins — the first player to play their last card takes the table's bet
 * from each other player; the achievements count the others in seat order after the winner.
 */
package standin;

import com.ralrevan.entity.Block;
import com.ralrevan.moga.tienlen.CircleGo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TienLenRules implements GameRules {

	/** The hands, the cards on the table (the app's CircleGo, which also writes the circle) and who passed. */
	static class Round implements Table.Round {
		final Map<String, List<Integer>> hands = new LinkedHashMap<String, List<Integer>>();
		final CircleGo circle = new CircleGo();
		final Set<String> passed = new HashSet<String>();
		boolean first = true;

		public String circle(Table table) {
			return circle.convertToStringNew();
		}

		public boolean left(Table table, Table.Seat seat) {
			String user = seat.user();
			if (user.equals(table.flag)) table.flag = next(user);
			boolean played = hands.remove(user) != null;
			passed.remove(user);
			circle.listGo.remove(user);
			circle.listUser.remove(user);
			if (hands.size() == 1) end(table, this, hands.keySet().iterator().next());
			return played;
		}

		/** The next player after user, in seat order, who still plays this turn round. */
		String next(String user) {
			List<String> order = new ArrayList<String>(hands.keySet());
			int at = order.indexOf(user);
			for (int i = 1; i <= order.size(); i++) {
				String name = order.get((at + i) % order.size());
				if (!passed.contains(name)) return name;
			}
			return user;
		}
	}

	public boolean handle(GameServer server, Client client, Table table, int code, String[] f, int s) {
		String user = client.account.user;
		if (code == 108) {
			deal(server, table, user);
			return true;
		}
		if (code != 107 && code != 109) return false;
		if (table.state != Table.PLAY || !(table.round instanceof Round) || !user.equals(table.flag)) return true;
		Round round = (Round) table.round;
		if (code == 107) {
			play(client, table, round, user, GameServer.arg(f, s + 3));
		} else if (!round.circle.arrBlock.isEmpty()) {
			// the player who leads may not pass
			round.passed.add(user);
			String next = round.next(user);
			if (next.equals(round.circle.arrName.lastElement())) {
				round.circle.arrBlock.clear();
				round.circle.arrName.clear();
				round.passed.clear();
			}
			table.flag = next;
			table.broadcast("109/" + user + "/" + table.packet());
		}
		return true;
	}

	private void deal(GameServer server, Table table, String user) {
		if (!table.canDeal(user)) return;
		Round round = new Round();
		round.hands.putAll(table.deal(server.deck(), 13, true));
		round.circle.listGo.addAll(round.hands.keySet());
		round.circle.listUser.addAll(round.hands.keySet());
		if (table.seat(table.flag) == null) table.flag = table.boss;
		round.circle.personCurent = table.flag;
		table.round = round;
		table.state = Table.PLAY;
		table.ready.clear();
		table.sendHands(round.hands);
	}

	private void play(Client client, Table table, Round round, String user, String text) {
		List<Integer> hand = round.hands.get(user);
		List<Integer> left = new ArrayList<Integer>(hand);
		Block block = new Block();
		boolean ok = block.reverseToMe(text) && block.isValid() && round.circle.lagerBlock(block, user)
				&& (!round.first || block.haveCard(hand.get(0)));
		for (int i = 0; ok && i < block.n; i++) {
			ok = left.remove(Integer.valueOf(block.arrVal[i] * 4 + block.arrType[i]));
		}
		if (!ok) {
			// refused: the player gets the unchanged table and hand back, and keeps the turn
			client.send("107/" + user + "/" + table.packet() + "/" + GameServer.list(hand));
			return;
		}
		hand.retainAll(left);
		round.first = false;
		round.passed.clear();
		round.circle.arrName.add(user);
		round.circle.arrBlock.add(block);
		round.circle.personCurent = user;
		table.flag = round.next(user);
		table.sendPlay(user, "/" + GameServer.list(hand), "/0");
		if (hand.isEmpty()) end(table, round, user);
	}

	/** The winner takes the bet from each other player; the finishing order starts with the winner. */
	static void end(Table table, Round round, String winner) {
		List<String> order = new ArrayList<String>(round.hands.keySet());
		int at = order.indexOf(winner);
		round.circle.listEnd.clear();
		for (int i = 0; i < order.size(); i++) {
			round.circle.listEnd.add(order.get((at + i) % order.size()));
		}
		table.payWinner(round.hands.keySet(), winner);
		table.counted(round.circle.listEnd, round.circle.listEnd);
		round.circle.arrBlock.clear();
		round.circle.arrName.clear();
		round.circle.personCurent = winner;
		table.flag = winner;
		table.endRound("0/", "");
	}
}
