/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A table: seats,
 * boss, bet, password, ready set, game state and the running round of its game, and the table
 * packet ("TableInfor$…") the client decodes.
 */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Table {
	public static final int STOP = 0;
	public static final int PLAY = 1;
	/** Chess: total seconds per player and per move. */
	public static final int CHESS_TIME = 1800;
	public static final int CHESS_MOVE_TIME = 60;

	/**
	 * The round of a game running at this table (set by that game's rules): it gives the circle
	 * and the part after the avatars of the table packet, and hears of players leaving mid-round.
	 */
	public interface Round {
		String circle(Table table);

		/** Fields after the avatar list (Phỏm/Poker VN section, reasons), without a leading '$'; null for the default. */
		String tail(Table table);

		void left(Table table, Seat seat);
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
		return "TL".equals(room.game) ? "" : room.game + "/";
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
		StringBuilder text = new StringBuilder(prefix() + "111/ChangeState/" + ready.size());
		for (String name : ready) {
			text.append('/').append(name);
		}
		return text.toString();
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
		text.append('$').append(room.id).append('$').append(room.background()).append('$').append(bet);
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
		text.append('$').append(room.id).append('$').append(room.background()).append('$').append(bet);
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
