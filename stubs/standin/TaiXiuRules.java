/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). Tài Xỉu: while
 * anybody sits at a table it runs rounds on a timer of standin.taixiu.seconds: a pause showing the
 * last dice, then "721" opens the betting, each "720" bet (taken from the bettor's money) goes to
 * the table, and when the time is up three random dice decide the winning cells and "110" pays out.
 *
 * The cells (ids of the play_game_taixiu layout) and the rule from the dice:
 *   1 Xỉu: the total is 10 or less;   2 Tài: the total is 11 or more;
 *   17..30: the total is the cell id - 13 (4..17);
 *   46..51: a die shows the cell id - 45 (1..6);
 *   any other cell never wins.
 * A winning cell gives back twice its bet; a losing bet is lost. The achievements count the
 * players who bet: the biggest gain (the first in seat order of equal ones) the winner, the others
 * last.
 */
package standin;

import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TaiXiuRules implements GameRules {
	/** The rounds of one table: the bets of this round, the last dice and the timer. */
	class Rounds implements Table.Round {
		final Map<String, List<long[]>> bets = new LinkedHashMap<String, List<long[]>>();
		final int[] dice = new int[3];
		final List<Integer> winning = new ArrayList<Integer>();
		final Timer timer = new Timer("standin-taixiu", true);

		/** "<n>+(<user>+<nCell>+<cell>-<money>…)…+<k>-<winning cells…>[+<dice>]". */
		public String circle(Table table) {
			StringBuilder text = new StringBuilder("" + table.seats.size());
			for (int i = 0; i < table.seats.size(); i++) {
				String user = table.seats.get(i).user();
				List<long[]> list = bets.containsKey(user) ? bets.get(user) : new ArrayList<long[]>();
				text.append('+').append(user).append('+').append(list.size());
				for (int k = 0; k < list.size(); k++) {
					text.append('+').append(list.get(k)[0]).append('-').append(list.get(k)[1]);
				}
			}
			text.append('+').append(winning.size());
			for (int i = 0; i < winning.size(); i++) {
				text.append('-').append(winning.get(i));
			}
			if (dice[0] > 0) text.append('+').append(dice[0]).append('+').append(dice[1]).append('+').append(dice[2]);
			return text.toString();
		}

		public boolean left(Table table, Table.Seat seat) {
			if (table.seats.isEmpty()) timer.cancel();
			return table.state == Table.PLAY && bets.containsKey(seat.user());
		}
	}

	public boolean handle(GameServer server, Client client, Table table, int code, String[] f, int s) {
		if (code != 720) return false;
		Rounds rounds = (Rounds) table.round;
		Account a = client.account;
		int cell = Lib.strToInteger(GameServer.arg(f, s + 3));
		long amount = Lib.strToLong(GameServer.arg(f, s + 4));
		if (rounds == null || table.state != Table.PLAY || cell < 1 || cell > 51 || amount <= 0 || amount > a.money) return true;
		a.money -= amount;
		if (!rounds.bets.containsKey(a.user)) rounds.bets.put(a.user, new ArrayList<long[]>());
		rounds.bets.get(a.user).add(new long[] { cell, amount });
		table.broadcast("TX/720/" + a.user + "/" + cell + "/" + amount);
		return true;
	}

	/** The first player at a table starts its rounds: a pause, then the betting. */
	public void seated(GameServer server, Table table, Table.Seat seat) {
		if (table.round == null) {
			table.round = new Rounds();
			later(server, table, true);
		}
	}

	private void later(final GameServer server, final Table table, final boolean open) {
		final Rounds rounds = (Rounds) table.round;
		rounds.timer.schedule(new TimerTask() {
			public void run() {
				synchronized (server) {
					if (table.round != rounds) return;
					if (open) {
						open(table, rounds);
					} else {
						close(server, table, rounds);
					}
					later(server, table, !open);
				}
			}
		}, server.taiXiuSeconds * 1000L);
	}

	private void open(Table table, Rounds rounds) {
		rounds.bets.clear();
		rounds.winning.clear();
		rounds.dice[0] = 0;
		table.state = Table.PLAY;
		table.broadcast("TX/721/" + table.timeout);
	}

	private void close(GameServer server, Table table, Rounds rounds) {
		int total = 0;
		for (int i = 0; i < 3; i++) {
			rounds.dice[i] = 1 + server.random.nextInt(6);
			total += rounds.dice[i];
		}
		rounds.winning.add(total <= 10 ? 1 : 2);
		if (total >= 4 && total <= 17) rounds.winning.add(13 + total);
		for (int face = 1; face <= 6; face++) {
			if (rounds.dice[0] == face || rounds.dice[1] == face || rounds.dice[2] == face) rounds.winning.add(45 + face);
		}
		List<String> players = new ArrayList<String>();
		String winner = null;
		long best = 0;
		for (int i = 0; i < table.seats.size(); i++) {
			Table.Seat seat = table.seats.get(i);
			List<long[]> list = rounds.bets.get(seat.user());
			if (list != null) players.add(seat.user());
			long change = 0;
			for (int k = 0; list != null && k < list.size(); k++) {
				long[] bet = list.get(k);
				if (rounds.winning.contains((int) bet[0])) {
					seat.account.money += 2 * bet[1];
					change += bet[1];
				} else {
					change -= bet[1];
				}
			}
			seat.statePoint = Table.point(change);
			if (change > best) {
				best = change;
				winner = seat.user();
			}
		}
		table.counted(players, Collections.singletonList(winner));
		table.state = Table.STOP;
		table.broadcast("TX/110/" + table.packet() + "/0");
	}
}
