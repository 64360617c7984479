package com.ralrevan.moga;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.md5.Md5;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Account;
import standin.GameServer;
import standin.Table;

/**
 * Starts the stand-in game server on the port the app connects to, and waits for the app's socket
 * threads while the main looper runs.
 */
public abstract class ServerTestBase {

	protected GameServer server;

	static {
		// The app fetches item images from an outside host; send those requests to a closed port on
		// the loopback address instead, so they fail at once and nothing leaves the machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
	}

	/** The seed of the server's deck, for tests of a fixed deal; none by default. */
	protected String seed() {
		return null;
	}

	/** The server reads the seed when it is made; it offers no newer version, so no dialog covers the menu. */
	@Before
	public void startServer() throws Exception {
		// The seed property is set only while the server is constructed and cleared in finally, so
		// it cannot leak into a later test.
		if (seed() != null) System.setProperty("standin.seed", seed());
		try {
			server = new GameServer(Constants.SOCKET_PORT);
		} finally {
			if (seed() != null) System.clearProperty("standin.seed");
		}
		server.newestVersion = "1.0";
		server.start();
	}

	/** The busy dialog is static: one a test left open must not block the next test's clicks. */
	@Before
	public void clearProgressDialog() {
		Game4uActivity.progressDialog = null;
	}

	/** The chosen room type is static too: each test opens the room list at Tập Sự, as a fresh start does. */
	@Before
	public void clearRoomType() {
		StaticInfomationEntity.typeRoomSelect = 0;
	}

	@After
	public void stopServer() {
		// The app's socket is static, so it is closed and cleared here for the next test to
		// connect afresh.
		if (Game4uActivity.socketManager != null) {
			Game4uActivity.socketManager.closeConnection();
			Game4uActivity.socketManager = null;
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper runs what the app's socket threads posted to it; without this
			// the condition never changes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The pause gives the socket and server threads time to run.
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}

	// ------------------------------------------------------------------ activities

	/** Waits for the activity that the given one starts, and brings it up. */
	protected static <T extends Activity> T nextActivity(final Activity from, final Class<T> type) throws Exception {
		waitFor(type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place, so the getNextStartedActivity below takes the
				// same one.
				Intent next = shadowOf(from).peekNextStartedActivity();
				return next != null && type.getName().equals(next.getComponent().getClassName());
			}
		});
		return Robolectric.buildActivity(type, parcelled(shadowOf(from).getNextStartedActivity())).setup().get();
	}

	/** The intent as a started activity gets it: written to a parcel and read back, as Android does. */
	protected static Intent parcelled(Intent intent) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// An extra that cannot be written to a parcel fails here, as it would on a device.
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	// ------------------------------------------------------------------ views and their text

	protected static String allText(View view) {
		StringBuilder sb = new StringBuilder();
		// A hidden text view is skipped, but its hidden parent's children are still read;
		// findText, unlike this, skips the whole hidden subtree.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(allText(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first text box under view. */
	protected static EditText firstEditText(View view) {
		if (view instanceof EditText) return (EditText) view;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** Clicks the shown view under root whose text is exactly the given one. */
	protected static void clickText(View root, String text) {
		View view = findText(root, text);
		// A false result from performClick, meaning no click listener, fails the test too.
		if (view == null || !view.performClick()) {
			fail("no view that takes a click shows \"" + text + "\"");
		}
	}

	/** Clicks the shown view whose text is label, then runs the main looper. */
	protected static void clickShownText(Activity activity, String label) {
		clickText(activity.getWindow().getDecorView(), label);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen's menu with its "Menu" button and taps the entry that shows label. */
	protected static void menuEntry(Activity activity, String label) {
		clickShownText(activity, "Menu");
		clickShownText(activity, label);
	}

	/** Waits until a shown view of the activity shows label. */
	protected static void waitForText(final Activity activity, final String label) throws Exception {
		waitFor(label, new Callable<Boolean>() {
			public Boolean call() {
				return findText(activity.getWindow().getDecorView(), label) != null;
			}
		});
	}

	/** Waits until the text view shows this text. */
	protected static void waitForText(String what, final TextView view, final String text) throws Exception {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				return view.isShown() && text.equals(view.getText().toString());
			}
		});
	}

	// ------------------------------------------------------------------ dialogs and toasts

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the newest dialog, waiting for one to show. */
	protected static String dialogText() throws Exception {
		// Every text contains "", so any shown dialog matches.
		return dialogSaying("");
	}

	/** Waits for the newest dialog to be a shown one holding the words, and returns its text. */
	protected static String dialogSaying(final String words) throws Exception {
		waitFor("a dialog saying " + words, new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing()
						&& allText(latestDialog().getWindow().getDecorView()).contains(words);
			}
		});
		return allText(latestDialog().getWindow().getDecorView());
	}

	/** Clicks the button of the newest dialog (the custom dialog's OK or Cancel). */
	protected static void clickInDialog(int buttonId) throws Exception {
		// Fails with a NullPointerException if no dialog was ever shown or it has no such button.
		latestDialog().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves the table with "Thoát" and returns the table list it opens. */
	protected static TableActivity leave(Activity game) throws Exception {
		clickText(game.getWindow().getDecorView(), "Thoát");
		clickText(latestDialog().getWindow().getDecorView(), "Đồng ý");
		return nextActivity(game, TableActivity.class);
	}

	/** Waits for a dialog, types into its text box, if text is given, and presses its OK button. */
	protected static void answerDialog(String text) throws Exception {
		dialogText();
		// Throws if the dialog has no text box and text is given.
		if (text != null) firstEditText(latestDialog().getWindow().getDecorView()).setText(text);
		latestDialog().findViewById(R.id.id_button_ok).performClick();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts, so an earlier identical toast still there
				// satisfies the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a toast holding these words. */
	protected static void waitForToastWith(final String words) throws Exception {
		waitFor("a toast saying " + words, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(words);
			}
		});
	}

	// ------------------------------------------------------------------ lobby

	protected static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	protected static void type(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.tb_login_edit_user)).setText(user);
		((EditText) login.findViewById(R.id.tb_login_edit_pass)).setText(password);
	}

	/** Logs in through the login screen (password 123456, remembered) and returns the main menu it opens. */
	protected static MainMenuActivity loginAs(String user) throws Exception {
		LoginActivity login = loginScreen();
		type(login, user, "123456");
		((android.widget.CheckBox) login.findViewById(R.id.id_check_luu_mat_khau)).setChecked(true);
		login.findViewById(R.id.tb_login_button_login).performClick();
		return nextActivity(login, MainMenuActivity.class);
	}

	/**
	 * Logs the app in as user (password 123456), taps the main-menu tile of a game, its first room
	 * and first table, and returns the game screen.
	 */
	protected static <T extends Activity> T sitAtFirstTable(String user, int tile, Class<T> screen) throws Exception {
		return sitAtFirstTable(loginAs(user), tile, screen);
	}

	protected static <T extends Activity> T sitAtFirstTable(MainMenuActivity menu, int tile, Class<T> screen) throws Exception {
		((android.view.ViewGroup) menu.findViewById(R.id.tile_layout)).getChildAt(tile).performClick();
		RoomActivity rooms = nextActivity(menu, RoomActivity.class);
		((android.view.ViewGroup) rooms.findViewById(R.id.tb_room_listview_tables)).getChildAt(0).performClick();
		TableActivity tables = nextActivity(rooms, TableActivity.class);
		((android.view.ViewGroup) tables.findViewById(R.id.tb_table_listview_tables)).getChildAt(0).performClick();
		// Tile, room and table each open from their list's first child.
		return nextActivity(tables, screen);
	}

	/** From the main menu: the game's button, then "Tìm bàn" in the room list; returns the game screen of the table found. */
	protected static <T extends Activity> T findTable(MainMenuActivity menu, String gameButton, Class<T> type) throws Exception {
		clickShownText(menu, gameButton);
		RoomActivity rooms = nextActivity(menu, RoomActivity.class);
		clickShownText(rooms, "Tìm bàn");
		return nextActivity(rooms, type);
	}

	// ------------------------------------------------------------------ card games

	/** The first table of the game's first room. */
	protected Table firstTable(String game) {
		return server.rooms.get(game).get(0).tables.get(0);
	}

	/** Two more accounts (password 123456): the app's user baominh, and minh, whose name ends baominh's. */
	protected void addBaominhAndMinh() {
		// Passwords are stored as MD5, which SecondPlayer's login matches.
		server.accounts.put("baominh", new Account("baominh", new Md5("123456").encode(), "Bảo Minh", 500000));
		server.accounts.put("minh", new Account("minh", new Md5("123456").encode(), "Minh", 500000));
	}

	/** minh sits at the game's first table, the app joins it as baominh by "Tìm bàn", and minh leaves; returns the app's screen once minh's seat is empty. */
	protected <T extends Game4uActivity> T minhLeavesBaominhsTable(String game, String gameButton, Class<T> type) throws Exception {
		addBaominhAndMinh();
		Table table = firstTable(game);
		SecondPlayer minh = new SecondPlayer("minh");
		minh.join(game, table.room.id, table.id);
		final T screen = findTable(loginAs("baominh"), gameButton, type);
		minh.send(G4UMessage.encodeUserOut("minh", "" + table.id, game));
		waitFor("minh's seat to empty", new Callable<Boolean>() {
			public Boolean call() {
				// One person left means only the app's player is still seated.
				return screen.mTableGeneral.arrPerson.size() == 1;
			}
		});
		minh.close();
		return screen;
	}

	/** Bob sits down first at the table, so is its boss. */
	protected static SecondPlayer bossAt(Table table) throws Exception {
		SecondPlayer bob = new SecondPlayer("bob");
		bob.join(table.room.game, table.room.id, table.id);
		return bob;
	}

	/** The app taps "Sẵn Sàng" in the middle of its table; the boss, a second player, sees alice ready and deals. */
	protected static void readyAndDeal(Game4uActivity game, SecondPlayer boss, Table table) throws Exception {
		clickText(game.mTextCenter, "Sẵn Sàng");
		shadowOf(Looper.getMainLooper()).idle();
		// The boss deals only after it has seen alice's state change to ready.
		boss.next(table.prefix() + "111/ChangeState/1/alice");
		boss.send(table.prefix() + "108/DrawCard/" + boss.user + "/" + table.id + "/" + boss.user);
	}

	/** The rows of the round's result layer (name, money change, state), once it shows. */
	protected static String resultText(final Game4uActivity game) throws Exception {
		waitFor("the results", new Callable<Boolean>() {
			public Boolean call() {
				return game.mResultLayout.isShown();
			}
		});
		android.widget.ListView list = (android.widget.ListView) game.mResultLayout.findViewById(R.id.listResult);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter with no recycled view, so rows the list has not laid
			// out are read too.
			text.append(allText(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
		}
		return text.toString();
	}

	/** Opens a game screen's menu and clicks the item with the tag. */
	protected static void gameMenu(Game4uActivity game, String tag) {
		game.mTextLeft.performClick();
		View item = game.findViewById(R.id.id_content_menu_playgame).findViewWithTag(tag);
		// The tag is the assertion message, so a hidden item names itself when it fails.
		assertTrue(tag, item.isShown());
		item.performClick();
	}
}
