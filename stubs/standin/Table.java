/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A table: seats,
 * boss, bet, password, ready set, game state and the running round of its game, and the table
 * packet ("TableInfor$…") the client decodes; also the steps the card rounds share (check and deal,
 * send the hands and the plays, pay the winner, end with 110) and the count of a finished round in
 * the players' achievements.
 */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table {
	public static final int STOP = 0;
	public static final int PLAY = 1;
	/** Chess: total seconds per player and per move. */
	public static final int CHESS_TIME = 1800;
	public static final int CHESS_MOVE_TIME = 60;

	/**
	 * The round of a game running at this table (set by that game's rules): it gives the circle
	 * and the part after the avatars of the table packet, and hears of players leaving mid-round
	 * (true when the leaver played in the round).
	 */
	public interface Round {
		String circle(Table table);

		/** Fields after the avatar list (Phỏm/Poker VN section, reasons), without a leading '$'; null for the default. */
		default String tail(Table table) {
			return null;
		}

		boolean left(Table table, Seat seat);
	}

	public static class Seat {
		public final Account account;
		public Client client;
		/** Money change of the last result: 'p' or 'n' and digits. */
		public String statePoint = "p0";
		/** Chess: seconds left for this player. */
		public int timeMax = CHESS_TIME;

		public Seat(Account account, Client client) {
			this.account = account;
			this.client = client;
		}

		public String user() {
			return account.user;
		}
	}

	public final int id;
	public final Room room;
	/** Position of this table in its room's list. */
	public final int index;
	public final int maxPerson;
	public String pass = "";
	public long bet;
	public String boss = "";
	/** The player whose turn it is. */
	public String flag = "";
	public int state = STOP;
	/** Turn time in seconds (Tài Xỉu: countdown). */
	public int timeout;
	public final List<Seat> seats = new ArrayList<Seat>();
	/** Non-boss players who pressed ready, in order. */
	public final LinkedHashSet<String> ready = new LinkedHashSet<String>();
	/** Users invited here: they may join a locked table with "#g4u#". */
	public final Set<String> invited = new HashSet<String>();
	public Round round;

	public Table(int id, Room room, int index, int maxPerson, int timeout) {
		this.id = id;
		this.room = room;
		this.index = index;
		this.maxPerson = maxPerson;
		this.timeout = timeout;
		this.bet = room.minBid();
	}

	public String game() {
		return room.game;
	}

	/** Game prefix of the messages of this table: none for Tiến Lên. */
	public String prefix() {
		return prefix(room.game);
	}

	public static String prefix(String game) {
		return "TL".equals(game) ? "" : game + "/";
	}

	public Seat seat(String user) {
		for (int i = 0; i < seats.size(); i++) {
			if (seats.get(i).user().equals(user)) return seats.get(i);
		}
		return null;
	}

	public void broadcast(String... messages) {
		for (int i = 0; i < seats.size(); i++) {
			Client client = seats.get(i).client;
			if (client != null) client.send(messages);
		}
	}

	/** Back to an empty, open table. */
	public void reset() {
		pass = "";
		bet = room.minBid();
		boss = "";
		flag = "";
		state = STOP;
		ready.clear();
		invited.clear();
		round = null;
	}

	/** The ready list message: "[GID/]111/ChangeState/<n>/<names…>". */
	public String readyMessage() {
		return prefix() + "111/ChangeState/" + GameServer.list(ready);
	}

	/** The boss may deal: no round runs, two players or more, and every other player is ready. */
	public boolean canDeal(String user) {
		if (!user.equals(boss) || state != STOP || seats.size() < 2) return false;
		for (int i = 0; i < seats.size(); i++) {
			String name = seats.get(i).user();
			if (!name.equals(boss) && !ready.contains(name)) return false;
		}
		return true;
	}

	/** Deals count cards of the deck to each seated player in seat order (sorted by code when asked) and clears their last result. */
	public Map<String, List<Integer>> deal(List<Integer> deck, int count, boolean sorted) {
		Map<String, List<Integer>> hands = new LinkedHashMap<String, List<Integer>>();
		for (int i = 0; i < seats.size(); i++) {
			Seat seat = seats.get(i);
			List<Integer> hand = new ArrayList<Integer>(deck.subList(i * count, (i + 1) * count));
			if (sorted) Collections.sort(hand);
			hands.put(seat.user(), hand);
			seat.statePoint = "p0";
		}
		return hands;
	}

	/** Each seated player gets "[GID/]108/<packet>/1/<n>/<cards…>" with their own hand. */
	public void sendHands(Map<String, List<Integer>> hands) {
		String packet = packet();
		for (int i = 0; i < seats.size(); i++) {
			Seat seat = seats.get(i);
			if (seat.client != null) seat.client.send(prefix() + "108/" + packet + "/1/" + GameServer.list(hands.get(seat.user())));
		}
	}

	/** "[GID/]107/<user>/<packet>" to each seated player, followed by mine for user and others for the rest. */
	public void sendPlay(String user, String mine, String others) {
		String packet = packet();
		for (int i = 0; i < seats.size(); i++) {
			Seat seat = seats.get(i);
			if (seat.client != null) seat.client.send(prefix() + "107/" + user + "/" + packet + (seat.user().equals(user) ? mine : others));
		}
	}

	/** Each other seated player of the round pays the winner the bet, or all their money when less. */
	public void payWinner(Set<String> players, String winner) {
		long won = 0;
		for (int i = 0; i < seats.size(); i++) {
			Seat seat = seats.get(i);
			if (seat.user().equals(winner) || !players.contains(seat.user())) continue;
			long loss = Math.min(bet, seat.account.money);
			seat.account.money -= loss;
			seat.statePoint = point(-loss);
			won += loss;
		}
		Seat seat = seat(winner);
		if (seat == null) return;
		seat.account.money += won;
		seat.statePoint = point(won);
	}

	/**
	 * A finished round counts in its players' achievements for this game by their place in the
	 * ranking (the winner first): win1, win2, win3, win4; the last of the ranking, and a player it
	 * does not name, come last (win4).
	 */
	public void counted(Collection<String> players, List<String> ranking) {
		for (String user : players) {
			int place = ranking.indexOf(user);
			if (place < 0 || place > 0 && place == ranking.size() - 1) place = 3;
			seat(user).account.achievements.get(game())[Math.min(place, 3)]++;
		}
	}

	/** The round ends: the table stops and hears "[GID/]110/<before><packet><after>", the packet with the round's circle. */
	public void endRound(String before, String after) {
		state = STOP;
		String packet = packet();
		round = null;
		broadcast(prefix() + "110/" + before + packet + after);
	}

	public static String point(long value) {
		return value < 0 ? "n" + (-value) : "p" + value;
	}

	/** The table packet as this table's game decodes it, with the round's circle if one runs. */
	public String packet() {
		if ("CT".equals(game())) return chessPacket();
		if (round != null) {
			String tail = round.tail(this);
			return packet(round.circle(this), tail == null ? defaultTail() : tail);
		}
		return packet(defaultCircle(), defaultTail());
	}

	/** TableInfor of the card games and Tài Xỉu with the given circle and section after the avatars. */
	public String packet(String circle, String tail) {
		StringBuilder text = new StringBuilder("TableInfor$");
		text.append(id).append('$').append(boss).append("$$").append(flag).append('$').append(state);
		text.append('$').append(room.id).append('$').append(room.type).append('$').append(bet);
		text.append('$').append(circle).append('$').append(seats.size());
		for (int i = 0; i < seats.size(); i++) {
			Seat seat = seats.get(i);
			text.append('$').append(seat.user()).append('$').append(seat.account.money).append('$').append(seat.statePoint);
			text.append('$').append(seat.account.level).append('$').append(seat.account.exp);
		}
		text.append('$').append(timeout).append("$0");
		text.append(icons());
		if (tail != null && tail.length() > 0) text.append('$').append(tail);
		return text.toString();
	}

	/** Chess TableInfor (104, 105, 114): six fields a player, the ready list, the avatars. */
	public String chessPacket() {
		StringBuilder text = new StringBuilder("TableInfor$");
		text.append(id).append('$').append(boss).append('$').append(flag).append('$').append(state);
		text.append('$').append(room.id).append('$').append(room.type).append('$').append(bet);
		text.append('$').append(CHESS_TIME).append('$').append(timeout);
		text.append(chessPlayers());
		text.append('$').append(ready.size());
		for (String name : ready) {
			text.append('$').append(name);
		}
		text.append(icons());
		return text.toString();
	}

	/** "$<N>" and the six chess fields of each player. */
	public String chessPlayers() {
		StringBuilder text = new StringBuilder("$" + seats.size());
		for (int i = 0; i < seats.size(); i++) {
			Seat seat = seats.get(i);
			text.append('$').append(seat.user()).append('$').append(seat.account.money).append('$').append(seat.statePoint);
			text.append('$').append(seat.account.level).append('$').append(seat.account.exp).append('$').append(seat.timeMax);
		}
		return text.toString();
	}

	/** "$<N>" and each player's avatar. */
	public String icons() {
		StringBuilder text = new StringBuilder("$" + seats.size());
		for (int i = 0; i < seats.size(); i++) {
			text.append('$').append(seats.get(i).account.icon);
		}
		return text.toString();
	}

	/** Circle while no round runs: the ready players (Tài Xỉu: everybody, no bets). */
	public String defaultCircle() {
		String current = flag.length() > 0 ? flag : boss;
		String game = game();
		StringBuilder text = new StringBuilder();
		if ("TL".equals(game)) {
			text.append(6 + ready.size()).append("+0+").append(ready.size());
			for (String name : ready) {
				text.append('+').append(name);
			}
			return text.append("+0+0+0+").append(current).toString();
		}
		if ("TX".equals(game)) {
			text.append(seats.size());
			for (int i = 0; i < seats.size(); i++) {
				text.append('+').append(seats.get(i).user()).append("+0");
			}
			return text.append("+0").toString();
		}
		// PH: name+got+discards+melds; BC: name+cards+result; XD: name+cards+result+numberCard; PV: name+cards
		String each = "PH".equals(game) ? "+0+0+0" : "BC".equals(game) ? "+0+" : "XD".equals(game) ? "+0++0" : "+0";
		text.append(ready.size());
		for (String name : ready) {
			text.append('+').append(name).append(each);
		}
		return text.append('+').append(current).toString();
	}

	/** Phỏm and Poker VN read 8 more fields after the avatars (strTmp1, strTmp2, valTmp1, valTmp2, danhbai, haphom, laybai, anbai). */
	public String defaultTail() {
		String game = game();
		return "PH".equals(game) || "PV".equals(game) ? "$$0$0$0$0$0$0" : "";
	}
}
