/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). A room of one
 * game: its type (Tập Sự, Bình Dân, Đại Gia, Vip), its bids and its tables.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class Room {
	/** Room type names, in the order the room list must give them. */
	public static final String[] TYPE_NAMES = { "T\u1eadp S\u1ef1", "B\u00ecnh D\u00e2n", "\u0110\u1ea1i Gia", "Vip" };
	public static final long[] MIN_BIDS = { 100, 1000, 10000, 1000000 };
	public static final long[] MAX_BIDS = { 10000, 100000, 1000000, 100000000 };

	public final int id;
	public final String game;
	/** 0 Tập Sự, 1 Bình Dân, 2 Đại Gia, 3 Vip. */
	public final int type;
	/** Position of this room in its game's room list. */
	public final int index;
	public final List<Table> tables = new ArrayList<Table>();

	public Room(int id, String game, int type, int index) {
		this.id = id;
		this.game = game;
		this.type = type;
		this.index = index;
	}

	public String typeName() {
		return TYPE_NAMES[type];
	}

	public long minBid() {
		return MIN_BIDS[type];
	}

	public long maxBid() {
		return MAX_BIDS[type];
	}

	public int busyTables() {
		int n = 0;
		for (int i = 0; i < tables.size(); i++) {
			if (!tables.get(i).seats.isEmpty()) n++;
		}
		return n;
	}
}
