/*
 * Stand-in for the card games' server (a game's server: not rebuilt). A plain stand-in that lets
 * the client run: it accepts the app's socket on 127.0.0.1, cuts the text into messages at
 * "</u>", answers each command from state kept in memory (accounts, rooms, tables, friends,
 * mails, shop, top-up) in the formats the client decodes, and hands the game commands of a
 * table to the GameRules registered for its game. Uses the app's own Lib to encode and decode.
 *
 * Run alone: java -cp <classes> standin.GameServer [port]   (default 9050)
 * Settings (system properties): standin.seed (random seed), standin.taixiu.seconds (Tài Xỉu
 * countdown), standin.version (newest client version, GVS).
 */
package standin;

import com.ralrevan.util.Lib;
import com.ralrevan.util.md5.Md5;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GameServer {
	public static final String GAME_LIST = "TL-PH-BC-XD-PV-CT-TX";
	public static final String DOWNLOAD_URL = "http://download.example/moga.apk";
	public static final String SUPPORT_PHONE = "19006868";
	public static final int ROOMS_PER_TYPE = 2;
	public static final int TABLES_PER_ROOM = 8;
	public static final long CARD_VALUE = 100000;
	public static final long MIN_TRANSFER = 50000;

	private static final String[] ROOM_COLUMNS = { "id", "room_type_name", "table_busy", "table_number", "min_bid", "max_bid" };
	private static final String[] TABLE_COLUMNS = { "id", "max_person", "user_number", "cur_bid", "pass" };
	private static final String[] FIND_COLUMNS = { "id", "room_id", "index", "room_index", "room_type", "min_bid", "max_bid" };
	private static final String[] LOGIN_COLUMNS = { "login_flag", "user_name", "password", "name", "icon_name", "sex", "birthday", "address",
			"id_number", "phone", "point", "level", "exp", "extcode", "sdthotro", "game_list", "type_reg" };
	private static final String[] USER_COLUMNS = { "user_name", "name", "exp", "point", "icon_name" };
	private static final String[] MAIL_COLUMNS = { "id", "date", "message", "from_user_name", "avatar" };
	private static final String[] TOP_UP_COLUMNS = { "des", "syntax", "phone_number" };
	private static final String[][] TOP_UP = { { "N\u1ea1p b\u1ea1c qua SMS Viettel", "NAPBAC {0}", "8300" },
			{ "Th\u1ebb c\u00e0o Viettel", "viettel-card", "" }, { "Th\u1ebb c\u00e0o Mobifone", "mobi-card", "" } };

	/** A shop item: category 1 holds avatars. */
	static class Item {
		final int id, category, days;
		final String desc, filesrc;
		final long price;

		Item(int id, int category, String desc, String filesrc, int days, long price) {
			this.id = id;
			this.category = category;
			this.desc = desc;
			this.filesrc = filesrc;
			this.days = days;
			this.price = price;
		}
	}

	private final int requestedPort;
	private ServerSocket serverSocket;
	private Thread acceptThread;
	private final List<Client> clients = new ArrayList<Client>();

	public final Random random;
	public final int taiXiuSeconds = Integer.getInteger("standin.taixiu.seconds", 30);
	/** Newest client version, offered in the GVS reply; tests may change it. */
	public String newestVersion = System.getProperty("standin.version", "2.0");
	public String marquee = "Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi s\u00f2ng b\u00e0i!";

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, List<Room>> rooms = new LinkedHashMap<String, List<Room>>();
	public final Map<Integer, Room> roomById = new HashMap<Integer, Room>();
	public final Map<Integer, Table> tables = new HashMap<Integer, Table>();
	/** Game rounds per game id, added by the games' rules. */
	public final Map<String, GameRules> rules = new HashMap<String, GameRules>();
	private final Map<String, String> categories = new LinkedHashMap<String, String>();
	private final List<Item> items = new ArrayList<Item>();
	private final Set<String> usedCards = new HashSet<String>();
	private int guestCount;
	private int mailCount;
	private int assetCount;

	public GameServer(int port) {
		requestedPort = port;
		String seed = System.getProperty("standin.seed");
		random = seed == null ? new Random() : new Random(Long.parseLong(seed));
		makeRooms();
		makeAccounts();
		makeShop();
		rules.put("TL", new TienLenRules());
		rules.put("PH", new PhomRules());
		rules.put("BC", new BaiCaoRules());
		rules.put("XD", new XiDachRules());
		rules.put("PV", new MauBinhRules());
		rules.put("CT", new CoTuongRules());
		rules.put("TX", new TaiXiuRules());
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 9050);
		server.start();
		System.out.println("stand-in game server on 127.0.0.1:" + server.getPort());
		server.acceptThread.join();
	}

	// ------------------------------------------------------------------ start-up state

	private void makeRooms() {
		int roomId = 0;
		int tableId = 0;
		for (int g = 0; g < Account.GAMES.length; g++) {
			String game = Account.GAMES[g];
			List<Room> list = new ArrayList<Room>();
			int maxPerson = "CT".equals(game) ? 2 : "TX".equals(game) ? 8 : 4;
			int timeout = "TL".equals(game) ? 20 : "CT".equals(game) ? Table.CHESS_MOVE_TIME : "TX".equals(game) ? taiXiuSeconds : 30;
			for (int type = 0; type < Room.TYPE_NAMES.length; type++) {
				for (int k = 0; k < ROOMS_PER_TYPE; k++) {
					Room room = new Room(++roomId, game, type, list.size());
					for (int t = 0; t < TABLES_PER_ROOM; t++) {
						Table table = new Table(++tableId, room, t, maxPerson, timeout);
						room.tables.add(table);
						tables.put(table.id, table);
					}
					list.add(room);
					roomById.put(room.id, room);
				}
			}
			rooms.put(game, list);
		}
	}

	private Account addAccount(String user, String password, String name, String icon, String sex, long money) {
		Account a = new Account(user, new Md5(password).encode(), name, money);
		a.icon = icon;
		a.sex = sex;
		accounts.put(user, a);
		return a;
	}

	private void makeAccounts() {
		Account alice = addAccount("alice", "123456", "Alice", "avatar_01_0001.png", "N\u1eef", 500000);
		alice.birthday = "01/02/1990";
		alice.address = "12/3 H\u00e0ng B\u00e0i, H\u00e0 N\u1ed9i";
		alice.idNumber = "012345678";
		alice.phone = "0901234567";
		alice.secret = "123456";
		alice.level = 2;
		alice.exp = 30;
		alice.achievements.get("TL")[0] = 3;
		alice.achievements.get("TL")[1] = 2;
		alice.achievements.get("TL")[2] = 1;
		Account bob = addAccount("bob", "123456", "Bob", "avatar_01_0002.png", "Nam", 300000);
		bob.birthday = "15/08/1988";
		bob.address = "TP H\u1ed3 Ch\u00ed Minh";
		bob.phone = "0907654321";
		bob.secret = "654321";
		Account carol = addAccount("carol", "123456", "Carol", "avatar_01_0033.png", "N\u1eef", 200000);
		carol.extcode = 1;
		Account dave = addAccount("dave", "123456", "Dave", "avatar_01_0003.png", "Nam", 1000);
		dave.extcode = 1;
		addAccount("admin", "admin123", "Admin", "avatar_01_0004.png", "Nam", 0);
		alice.friends.add("bob");
		bob.friends.add("alice");
		addMail(alice, "admin", "Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi tr\u00f2 ch\u01a1i!");
	}

	private void makeShop() {
		categories.put("1", "Avatar");
		categories.put("2", "V\u1eadt ph\u1ea9m");
		items.add(new Item(10, 1, "Avatar R\u1ed3ng", "avatar_01_0010.png", 30, 50000));
		items.add(new Item(11, 1, "Avatar H\u1ed5", "avatar_01_0011.png", 30, 100000));
		items.add(new Item(20, 2, "Hoa h\u1ed3ng", "item20.png", 7, 20000));
		items.add(new Item(21, 2, "Bia", "item21.png", 1, 10000));
		Account alice = accounts.get("alice");
		addAsset(alice, items.get(0));
		addAsset(alice, items.get(2));
	}

	// ------------------------------------------------------------------ sockets

	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 50);
		acceptThread = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket socket = serverSocket.accept();
						socket.setTcpNoDelay(true);
						Client client = new Client(GameServer.this, socket);
						synchronized (GameServer.this) {
							clients.add(client);
						}
						Thread thread = new Thread(client, "standin-client-" + socket.getPort());
						thread.setDaemon(true);
						thread.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "standin-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort() {
		return serverSocket == null ? requestedPort : serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			if (serverSocket != null) serverSocket.close();
			// the port is free only once the accepting thread has left accept()
			if (acceptThread != null) acceptThread.join(2000);
		} catch (IOException e) {
			// already closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		List<Client> open;
		synchronized (this) {
			open = new ArrayList<Client>(clients);
		}
		for (int i = 0; i < open.size(); i++) {
			open.get(i).close();
		}
	}

	/** A connection ended: its player leaves the table and goes offline. */
	synchronized void closed(Client client) {
		clients.remove(client);
		signOut(client);
	}

	/** The player of this connection, while it is theirs, leaves the table and goes offline; the connection keeps no player. */
	private void signOut(Client client) {
		Account a = client.account;
		if (a != null && a.client == client) {
			standUp(a, false);
			a.client = null;
		}
		client.account = null;
	}

	/**
	 * Sends the server notice "000/0/<code>" (1 = maintenance, other = logged in elsewhere) to
	 * that user, or to every logged-in client when user is null; the client then disconnects.
	 */
	public synchronized void notice(String user, int code) {
		for (int i = 0; i < clients.size(); i++) {
			Account a = clients.get(i).account;
			if (a != null && (user == null || user.equals(a.user))) clients.get(i).send("000/0/" + code);
		}
	}

	public synchronized Account account(String user) {
		return accounts.get(user);
	}

	// ------------------------------------------------------------------ dispatch

	void handle(Client client, String message) {
		synchronized (this) {
			try {
				dispatch(client, message);
			} catch (RuntimeException e) {
				System.err.println("[standin] " + message + ": " + e);
				e.printStackTrace();
			}
		}
	}

	private void dispatch(Client c, String message) {
		String[] f = Lib.split(message, "/");
		if ("GVS".equals(f[0])) {
			version(c, f);
			return;
		}
		int s = Lib.strToInteger(f[0]) == 0 && f.length > 1 ? 1 : 0;
		String gid = s == 1 ? f[0] : "TL";
		int code = Lib.strToInteger(f[s]);
		if (code == 100) {
			login(c, f);
			return;
		}
		if (code == 101) {
			register(c, f);
			return;
		}
		Account a = c.account;
		if (a == null) return;
		if ("NT".equalsIgnoreCase(f[0])) {
			topUpCard(c, a, f);
			return;
		}
		switch (code) {
		case 102: roomList(c, arg(f, 1)); break;
		case 103: tableList(c, Lib.strToInteger(arg(f, 1))); break;
		case 104: join(c, a, gid, f, s); break;
		case 105: leave(c, a, gid, f, s); break;
		case 106: updateProfile(c, a, f); break;
		case 111: ready(a); break;
		case 112: relay(a, "112/" + arg(f, s + 1) + "/" + arg(f, s + 3)); break;
		case 114: setBet(c, a, f, s); break;
		case 116: signOut(c); break;
		case 117: transfer(c, a, f); break;
		case 220: addFriend(c, a, dec(arg(f, 2))); break;
		case 221: deleteFriend(c, a, dec(arg(f, 2))); break;
		case 222: friendList(c, a); break;
		case 223: sendMail(c, a, dec(arg(f, 2)), dec(arg(f, 3))); break;
		case 224: mailList(c, a); break;
		case 225: deleteMail(c, a, arg(f, 2)); break;
		case 227: findTable(c, a, gid, Lib.strToInteger(arg(f, s + 2))); break;
		case 230: c.send(db("230", TOP_UP_COLUMNS, java.util.Arrays.asList(TOP_UP))); break;
		case 232: freePlayers(c, a, Lib.strToLong(arg(f, 2))); break;
		case 233: invite(a, f, s); break;
		case 234: lock(c, a, message.substring(message.indexOf('/') + 1)); break;
		case 500: achievements(c, a); break;
		case 510: shopItems(c, arg(f, 2)); break;
		case 511: buy(c, a, Lib.strToInteger(arg(f, 2))); break;
		case 512: shopCategories(c); break;
		case 550: assets(c, a); break;
		case 551: useAsset(c, a, Lib.strToInteger(arg(f, 2))); break;
		case 590: secretInfo(c, a, f); break;
		case 751: relay(a, "751/" + arg(f, s + 1) + "/" + arg(f, s + 2) + "/" + arg(f, s + 4)); break;
		default:
			Table t = a.table;
			GameRules game = t == null ? null : rules.get(t.game());
			if (game != null) game.handle(this, c, t, code, f, s);
		}
	}

	// ------------------------------------------------------------------ accounts

	private void login(Client c, String[] f) {
		String user = dec(arg(f, 1));
		String token = arg(f, 2);
		String type = arg(f, 6);
		StringBuilder name = new StringBuilder(arg(f, 7));
		for (int i = 8; i < f.length; i++) {
			name.append('/').append(f[i]);
		}
		Account a = null;
		if ("0".equals(type)) {
			a = accounts.get(user);
			if (a != null && (a.typeReg != 0 || !a.token.equalsIgnoreCase(token))) a = null;
		} else if ("1".equals(type)) {
			String guest;
			do {
				guest = "guest" + (++guestCount);
			} while (accounts.containsKey(guest));
			a = new Account(guest, token, Lib.isBlank(name.toString()) ? guest : name.toString(), 100000);
			a.typeReg = 1;
			a.icon = "avatar_01_0005.png";
			accounts.put(guest, a);
		} else if ("2".equals(type) && user.endsWith("@") && user.length() > 1) {
			a = accounts.get(user);
			if (a == null) {
				a = new Account(user, token, Lib.isBlank(name.toString()) ? user : name.toString(), 200000);
				a.typeReg = 2;
				a.extcode = 1;
				accounts.put(user, a);
			} else if (a.typeReg != 2) {
				a = null;
			}
		}
		if (a == null) {
			c.send("/login_flag/0");
			return;
		}
		if (c.account != a) signOut(c);
		// an older connection of this account hears it is signed in elsewhere, then loses the account and its seat
		if (a.client != null && a.client != c) {
			notice(a.user, 0);
			signOut(a.client);
		}
		a.client = c;
		c.account = a;
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "1", a.user, a.token, a.name, a.icon, a.sex, a.birthday, a.address, a.idNumber, a.phone, "" + a.money,
				"" + a.level, "" + a.exp, "" + a.extcode, SUPPORT_PHONE, GAME_LIST, "" + a.typeReg });
		c.send(db("", LOGIN_COLUMNS, rows), "115/" + enc(marquee), "226/" + a.unreadMails());
	}

	private void register(Client c, String[] f) {
		String user = dec(arg(f, 1));
		String pass = arg(f, 2);
		String phone = arg(f, 3);
		String secret = arg(f, 4);
		if ("forgotpass".equals(pass)) {
			Account a = accounts.get(user);
			if (a == null || a.typeReg != 0) {
				c.send("101/1");
			} else if (!Lib.isBlank(phone) && !phone.equals(a.phone)) {
				c.send("101/2");
			} else if (Lib.isBlank(a.secret) || !a.secret.equals(secret)) {
				c.send("101/3");
			} else {
				String password = "" + (100000 + random.nextInt(900000));
				a.token = new Md5(password).encode();
				c.send("101/0/" + password);
			}
			return;
		}
		if (user.length() < 4 || Lib.isBlank(pass) || accounts.containsKey(user)) {
			c.send("101/0");
			return;
		}
		Account a = new Account(user, pass, user, 500000);
		a.phone = phone;
		a.secret = secret;
		a.extcode = Lib.isBlank(secret) ? 1 : 0;
		accounts.put(user, a);
		c.send("101/1");
	}

	private void version(Client c, String[] f) {
		String current = arg(f, 1);
		boolean newer = compareVersions(newestVersion, current) > 0;
		String reply = newer ? "GVS/1/" + enc(DOWNLOAD_URL) + "/" + newestVersion : "GVS/0/0/" + current;
		if (c.account != null) {
			c.send(reply, "115/" + enc(marquee), "226/" + c.account.unreadMails());
		} else {
			c.send(reply);
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = Lib.split(a, ".");
		String[] y = Lib.split(b, ".");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Lib.strToInteger(i < x.length ? x[i] : "0") - Lib.strToInteger(i < y.length ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}

	private void updateProfile(Client c, Account a, String[] f) {
		if (!a.user.equals(dec(arg(f, 1))) || f.length < 9) {
			c.send("106/0");
			return;
		}
		if (!Lib.isBlank(f[2])) a.token = f[2].trim();
		a.name = dec(f[3]);
		a.sex = dec(f[4]);
		a.birthday = dec(f[5]);
		a.address = dec(f[6]);
		a.idNumber = dec(f[7]);
		String avatar = f[8].trim();
		if (!Lib.isBlank(avatar) && !"null".equals(avatar)) a.icon = avatar;
		c.send("106/1");
		userChanged(a);
	}

	private void secretInfo(Client c, Account a, String[] f) {
		if (!a.user.equals(dec(arg(f, 1))) || !a.token.equalsIgnoreCase(arg(f, 2))) {
			c.send("590/0/M\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u00fang/0");
			return;
		}
		if (!Lib.isBlank(arg(f, 3))) a.phone = arg(f, 3).trim();
		if (!Lib.isBlank(arg(f, 4))) a.secret = arg(f, 4).trim();
		a.extcode = 0;
		c.send("590/1/C\u1eadp nh\u1eadt th\u00f4ng tin b\u00ed m\u1eadt th\u00e0nh c\u00f4ng/0");
	}

	private void achievements(Client c, Account a) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Map.Entry<String, int[]> e : a.achievements.entrySet()) {
			int[] w = e.getValue();
			rows.add(new String[] { e.getKey(), "" + w[0], "" + w[1], "" + w[2], "" + w[3], "" + w[4] });
		}
		c.send(db("500", new String[] { "gameid", "win1", "win2", "win3", "win4", "bocuoc" }, rows));
	}

	// ------------------------------------------------------------------ money

	private void transfer(Client c, Account a, String[] f) {
		Account to = accounts.get(dec(arg(f, 2)));
		long amount = Lib.strToLong(arg(f, 3));
		if (to == null) {
			c.send("117/0/" + a.money);
		} else if (to == a || amount < MIN_TRANSFER) {
			c.send("117/-1/" + a.money);
		} else if (amount > a.money) {
			c.send("117/2/" + a.money);
		} else {
			a.money -= amount;
			to.money += amount;
			c.send("117/1/" + a.money);
			userChanged(a);
			userChanged(to);
		}
	}

	private void topUpCard(Client c, Account a, String[] f) {
		String code = arg(f, 3).trim();
		boolean digits = code.length() >= 12 && code.length() <= 15;
		for (int i = 0; digits && i < code.length(); i++) {
			digits = Character.isDigit(code.charAt(i));
		}
		if (!digits || Lib.isBlank(arg(f, 4))) {
			c.send("NT/0/" + a.money);
		} else if (!usedCards.add(code)) {
			c.send("NT/2/" + a.money);
		} else {
			a.money += CARD_VALUE;
			c.send("NT/1/" + a.money);
			userChanged(a);
		}
	}

	private void shopCategories(Client c) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Map.Entry<String, String> e : categories.entrySet()) {
			rows.add(new String[] { e.getKey(), e.getValue() });
		}
		c.send(db("512", new String[] { "id", "name" }, rows));
	}

	private void shopItems(Client c, String category) {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (category.equals("" + item.category)) {
				rows.add(new String[] { "" + item.id, item.desc, item.filesrc, "" + item.days, "" + item.price });
			}
		}
		c.send(db("510", new String[] { "id", "desc", "filesrc", "songay", "gia" }, rows));
	}

	private void buy(Client c, Account a, int itemId) {
		Item item = null;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id == itemId) item = items.get(i);
		}
		if (item == null) {
			c.send("511/0/Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y/" + a.money);
		} else if (item.price > a.money) {
			c.send("511/0/B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 mua " + item.desc + "/" + a.money);
		} else {
			a.money -= item.price;
			addAsset(a, item);
			c.send("511/1/Mua th\u00e0nh c\u00f4ng " + item.desc + "/" + a.money);
			userChanged(a);
		}
	}

	private void addAsset(Account a, Item item) {
		for (int i = 0; i < a.assets.size(); i++) {
			if (a.assets.get(i).itemId == item.id) {
				a.assets.get(i).soluong++;
				return;
			}
		}
		Account.Asset asset = new Account.Asset();
		asset.id = ++assetCount;
		asset.itemId = item.id;
		asset.desc = item.desc;
		asset.filesrc = item.filesrc;
		asset.days = item.days;
		asset.soluong = 1;
		asset.avatar = item.category == 1;
		a.assets.add(asset);
	}

	private void assets(Client c, Account a) {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < a.assets.size(); i++) {
			Account.Asset asset = a.assets.get(i);
			rows.add(new String[] { "" + asset.id, asset.desc, asset.filesrc, "" + asset.soluong, "" + asset.days });
		}
		c.send(db("550", new String[] { "id", "desc", "filesrc", "soluong", "time" }, rows));
	}

	private void useAsset(Client c, Account a, int assetId) {
		Account.Asset asset = null;
		for (int i = 0; i < a.assets.size(); i++) {
			if (a.assets.get(i).id == assetId) asset = a.assets.get(i);
		}
		if (asset == null) {
			c.send("551/0/Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y/0/" + a.icon);
			return;
		}
		if (--asset.soluong <= 0) a.assets.remove(asset);
		if (asset.avatar) {
			a.icon = asset.filesrc;
			c.send("551/1/\u0110\u00e3 d\u00f9ng " + asset.desc + "/1/" + a.icon);
			userChanged(a);
		} else {
			c.send("551/1/\u0110\u00e3 d\u00f9ng " + asset.desc + "/0/" + a.icon);
		}
	}

	/** Tells everybody at the player's table, the player too, the player's new money and avatar (760). */
	public void userChanged(Account a) {
		Table t = a.table;
		if (t == null) return;
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { a.user, a.name, "" + a.exp, "" + a.money, a.icon });
		String message = db("760", USER_COLUMNS, rows);
		for (int i = 0; i < t.seats.size(); i++) {
			Table.Seat seat = t.seats.get(i);
			if (seat.client != null) seat.client.send(message);
		}
	}

	// ------------------------------------------------------------------ friends and mail

	private void addFriend(Client c, Account a, String other) {
		Account b = accounts.get(other);
		if (other.equals(a.user)) {
			c.send("220/2");
		} else if (b == null) {
			c.send("220/3");
		} else if (a.friends.contains(other)) {
			c.send("220/5");
		} else {
			a.friends.add(other);
			b.friends.add(a.user);
			c.send("220/1");
		}
	}

	private void deleteFriend(Client c, Account a, String other) {
		Account b = accounts.get(other);
		boolean removed = a.friends.remove(other);
		if (b != null) b.friends.remove(a.user);
		c.send("221/" + (removed ? 1 : 0));
	}

	private void friendList(Client c, Account a) {
		c.send("222/" + a.friends.size() + "/" + list(a.friends));
	}

	private void addMail(Account to, String from, String message) {
		Account sender = accounts.get(from);
		Account.Mail mail = new Account.Mail();
		mail.id = ++mailCount;
		mail.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		mail.message = message;
		mail.from = from;
		mail.avatar = sender == null ? "non_avatar.png" : sender.icon;
		to.mails.add(0, mail);
	}

	private void sendMail(Client c, Account a, String to, String message) {
		Account b = accounts.get(to);
		if (b == null || Lib.isBlank(message)) {
			c.send("223/0");
			return;
		}
		addMail(b, a.user, message);
		c.send("223/1");
		if (b.online()) b.client.send("226/" + b.unreadMails());
	}

	private void mailList(Client c, Account a) {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < a.mails.size(); i++) {
			Account.Mail mail = a.mails.get(i);
			rows.add(new String[] { "" + mail.id, mail.date, mail.message, mail.from, mail.avatar });
			mail.read = true;
		}
		c.send(db("224", MAIL_COLUMNS, rows));
	}

	private void deleteMail(Client c, Account a, String id) {
		if ("All".equalsIgnoreCase(id)) {
			a.mails.clear();
			c.send("225/1");
			return;
		}
		for (int i = 0; i < a.mails.size(); i++) {
			if (("" + a.mails.get(i).id).equals(id.trim())) {
				a.mails.remove(i);
				c.send("225/1");
				return;
			}
		}
		c.send("225/0");
	}

	// ------------------------------------------------------------------ rooms and tables

	private void roomList(Client c, String game) {
		List<Room> list = rooms.get(game);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; list != null && i < list.size(); i++) {
			Room r = list.get(i);
			rows.add(new String[] { "" + r.id, r.typeName(), "" + r.busyTables(), "" + r.tables.size(), "" + r.minBid(), "" + r.maxBid() });
		}
		c.send(db("102", ROOM_COLUMNS, rows));
	}

	private void tableList(Client c, int roomId) {
		Room room = roomById.get(roomId);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; room != null && i < room.tables.size(); i++) {
			Table t = room.tables.get(i);
			rows.add(new String[] { "" + t.id, "" + t.maxPerson, "" + t.seats.size(), "" + t.bet, t.pass });
		}
		c.send(db("103", TABLE_COLUMNS, rows));
	}

	private void findTable(Client c, Account a, String game, int roomId) {
		List<Room> list = rooms.get(game);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; list != null && i < list.size() && rows.isEmpty(); i++) {
			Room r = list.get(i);
			if (roomId != 0 && r.id != roomId) continue;
			for (int k = 0; k < r.tables.size(); k++) {
				Table t = r.tables.get(k);
				if (!t.seats.isEmpty() && t.seats.size() < t.maxPerson && t.pass.length() == 0 && t.bet <= a.money && a.table != t) {
					rows.add(new String[] { "" + t.id, "" + r.id, "" + t.index, "" + r.type, r.typeName(), "" + r.minBid(), "" + r.maxBid() });
					break;
				}
			}
		}
		c.send(rows.isEmpty() ? "227" : db("227", FIND_COLUMNS, rows));
	}

	private void join(Client c, Account a, String game, String[] f, int s) {
		Table t = tables.get(Lib.strToInteger(arg(f, s + 4)));
		String pass = arg(f, s + 5);
		if (t == null || !t.game().equals(game)) {
			c.send("error/5");
		} else if (t.seat(a.user) != null) {
			c.send("error/1");
		} else if (t.seats.size() >= t.maxPerson) {
			c.send("error/2");
		} else if (a.money < t.bet) {
			c.send("error/3");
		} else if (t.pass.length() > 0 && !t.pass.equals(pass) && !("#g4u#".equals(pass) && t.invited.contains(a.user))) {
			c.send("error/4");
		} else {
			standUp(a, false);
			Table.Seat seat = new Table.Seat(a, c);
			t.seats.add(seat);
			t.invited.remove(a.user);
			a.table = t;
			if (t.boss.length() == 0) {
				t.boss = a.user;
				t.flag = a.user;
			}
			t.broadcast(t.prefix() + "104/" + enc(a.user) + "/" + enc(t.packet()));
			GameRules gameRules = rules.get(t.game());
			if (gameRules != null) gameRules.seated(this, t, seat);
		}
	}

	private void leave(Client c, Account a, String game, String[] f, int s) {
		String user = dec(arg(f, s + 2));
		Table t = a.table;
		if (t == null) {
			// not seated (any more): still let the screen go back to the table list
			Table old = tables.get(Lib.strToInteger(arg(f, s + 3)));
			if (user.equals(a.user)) {
				c.send(Table.prefix(game) + "105/OutGroup/ok/" + enc(a.user) + "/" + (old == null ? "" : old.packet()) + "/0");
			}
			return;
		}
		if (user.equals(a.user)) {
			standUp(a, true);
		} else if (a.user.equals(t.boss) && t.seat(user) != null && arg(f, s + 3).equals("" + t.id)) {
			// a kick names the boss's table
			leaveTable(t, t.seat(user), 1, true);
		}
	}

	/** The player leaves their table, if any (reason 0); the leaver hears of it when told is true. */
	public void standUp(Account a, boolean tell) {
		Table t = a.table;
		if (t != null && t.seat(a.user) != null) leaveTable(t, t.seat(a.user), 0, tell);
		a.table = null;
	}

	/** Removes the seat (reason 0 left, 1 kicked, 2 no money) and sends 105 to the table. */
	public void leaveTable(Table t, Table.Seat seat, int reason, boolean tellLeaver) {
		String user = seat.user();
		t.seats.remove(seat);
		t.ready.remove(user);
		seat.account.table = null;
		// a player who leaves a round they play in gives it up (bocuoc)
		if (t.round != null && t.round.left(t, seat)) seat.account.achievements.get(t.game())[4]++;
		if (t.seats.isEmpty()) {
			t.reset();
		} else if (user.equals(t.boss)) {
			t.boss = t.seats.get(0).user();
			t.ready.remove(t.boss);
		}
		if (user.equals(t.flag) && t.round == null) t.flag = t.boss;
		String message = t.prefix() + "105/OutGroup/ok/" + enc(user) + "/" + t.packet() + "/" + reason;
		t.broadcast(message);
		if (tellLeaver && seat.client != null) seat.client.send(message);
	}

	private void ready(Account a) {
		Table t = a.table;
		if (t == null || t.state != Table.STOP || "TX".equals(t.game())) return;
		if (!a.user.equals(t.boss) && !t.ready.remove(a.user)) t.ready.add(a.user);
		t.broadcast(t.readyMessage());
	}

	private void relay(Account a, String message) {
		if (a.table != null) a.table.broadcast(a.table.prefix() + message);
	}

	private void setBet(Client c, Account a, String[] f, int s) {
		Table t = a.table;
		if (t == null) return;
		long bet = Lib.strToLong(dec(arg(f, s + 3)));
		if (a.user.equals(t.boss) && t.state == Table.STOP && bet >= t.room.minBid() && bet <= t.room.maxBid()) {
			t.bet = bet;
			t.broadcast(t.prefix() + "114/" + t.packet());
		} else {
			c.send(t.prefix() + "114/" + t.packet());
		}
	}

	private void lock(Client c, Account a, String pass) {
		Table t = a.table;
		if (t != null && a.user.equals(t.boss)) {
			t.pass = pass.trim();
			c.send("234/1");
		} else {
			c.send("234/0");
		}
	}

	private void freePlayers(Client c, Account a, long deposit) {
		List<String> names = new ArrayList<String>();
		for (Account b : accounts.values()) {
			if (b != a && b.online() && b.table == null && b.money >= deposit) names.add(b.user);
		}
		c.send("232/" + list(names));
	}

	private void invite(Account a, String[] f, int s) {
		Table t = a.table;
		Account b = accounts.get(arg(f, s + 3));
		if (t == null || b == null || !b.online() || b.table != null) return;
		t.invited.add(b.user);
		Room r = t.room;
		b.client.send(t.prefix() + "233/" + a.user + "/" + r.index + "/" + r.id + "/" + t.index + "/" + t.id + "/" + r.maxBid() + "/"
				+ r.minBid() + "/" + r.type + "/" + r.typeName());
	}

	// ------------------------------------------------------------------ helpers

	/** The 52 cards (codes 0..51) shuffled with the server's random. */
	public List<Integer> deck() {
		List<Integer> deck = new ArrayList<Integer>();
		for (int i = 0; i < 52; i++) {
			deck.add(i);
		}
		Collections.shuffle(deck, random);
		return deck;
	}

	/** "<n>/<item1>/…/<itemN>". */
	public static String list(Collection<?> items) {
		StringBuilder text = new StringBuilder().append(items.size());
		for (Object item : items) {
			text.append('/').append(item);
		}
		return text.toString();
	}

	public static String arg(String[] f, int i) {
		return i >= 0 && i < f.length ? f[i] : "";
	}

	public static String enc(String s) {
		return Lib.encodeData(s);
	}

	public static String dec(String s) {
		return Lib.decodeData(s);
	}

	/** A table reply "<code>/<col1>$<col2>…/<v1>$<v2>…/…", each value encoded. */
	public static String db(String code, String[] columns, List<String[]> rows) {
		StringBuilder text = new StringBuilder(code).append('/');
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) text.append('$');
			text.append(columns[i]);
		}
		for (int r = 0; r < rows.size(); r++) {
			text.append('/');
			String[] row = rows.get(r);
			for (int i = 0; i < row.length; i++) {
				if (i > 0) text.append('$');
				text.append(enc(row[i]));
			}
		}
		return text.toString();
	}
}
