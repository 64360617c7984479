/*
 * Part of the stand-in for the card games' server (a game's server: not rebuilt). One player's
 * account, kept in memory: profile, money, friends, mails, assets and achievements.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Account {
	public static final String[] GAMES = { "TL", "PH", "BC", "XD", "PV", "CT", "TX" };

	public String user;
	/** Lower-case hex MD5 of the password, as the client sends it. */
	public String token;
	public String name;
	public String icon = "avatar_01_0001.png";
	public String sex = "Nam";
	public String birthday = "";
	public String address = "";
	public String idNumber = "";
	public String phone = "";
	public String secret = "";
	public long money;
	public int level = 1;
	public int exp;
	/** 1 = the profile offers to set the secret information. */
	public int extcode;
	/** 0 normal, 1 guest, 2 Facebook. */
	public int typeReg;

	/** The connection this account logged in on last, null when offline. */
	public Client client;
	/** The table this account sits at, null when at none. */
	public Table table;

	public final LinkedHashSet<String> friends = new LinkedHashSet<String>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Asset> assets = new ArrayList<Asset>();
	/** Per game id: win1, win2, win3, win4, bocuoc. */
	public final Map<String, int[]> achievements = new LinkedHashMap<String, int[]>();

	public Account(String user, String token, String name, long money) {
		this.user = user;
		this.token = token;
		this.name = name;
		this.money = money;
		for (int i = 0; i < GAMES.length; i++) {
			achievements.put(GAMES[i], new int[5]);
		}
	}

	public boolean online() {
		return client != null && !client.closed;
	}

	public int unreadMails() {
		int n = 0;
		for (int i = 0; i < mails.size(); i++) {
			if (!mails.get(i).read) n++;
		}
		return n;
	}

	public static class Mail {
		public int id;
		public String date;
		public String message;
		public String from;
		public String avatar;
		public boolean read;
	}

	public static class Asset {
		public int id;
		public int itemId;
		public String desc;
		public String filesrc;
		public int soluong;
		public int days;
		/** An avatar item: using it sets the avatar to filesrc. */
		public boolean avatar;
	}
}
