/*
 * Drives the lobby screens under Robolectric against the game server that ServerTestBase supplies:
 * each test logs in, walks from the main menu to rooms and tables by clicking real views, and then
 * checks both what the screens show and what the server records (table bosses, seat counts,
 * balances). SecondPlayer connections act as other users who fill or lock tables, send invitations
 * and mail, or log in under the same name. The private helpers at the end chain the screens:
 * openRooms clicks a game tile and then the Tập Sự room type, openTables clicks a room row, and
 * row fills a ListView before picking a child.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.GameServer;

/*
 * Main menu, rooms, tables, joining and leaving a table, finding a table, invitations and
 * settings, from a login on the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest extends ServerTestBase {

	@Test
	public void mainMenuShowsOneTilePerGameAndTheMarquee() throws Exception {
		// Login goes through the real screen, so the remembered-password box and the button are
		// exercised here, unlike the loginAs helper the other tests use.
		final LoginActivity login = loginScreen();
		type(login, "alice", "123456");
		((CheckBox) login.findViewById(R.id.id_check_luu_mat_khau)).setChecked(true);
		login.findViewById(R.id.tb_login_button_login).performClick();
		// Login is answered asynchronously, so the test polls until the login screen has queued
		// its next activity before taking it.
		waitFor("the login", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		// from here frames, and the marquee's scroll with them, move on only with the clock the test moves
		ShadowChoreographer.setPaused(true);
		final MainMenuActivity menu = nextActivity(login, MainMenuActivity.class);
		ViewGroup tiles = (ViewGroup) menu.findViewById(R.id.tile_layout);
		// One tile per entry of the server's dash-separated game list, so adding a game on the
		// server must add a tile.
		assertEquals(GameServer.GAME_LIST.split("-").length, tiles.getChildCount());
		for (int i = 0; i < tiles.getChildCount(); i++) {
			assertEquals(View.VISIBLE, tiles.getChildAt(i).getVisibility());
		}
		waitFor("the marquee bar showing the text", new Callable<Boolean>() {
			public Boolean call() {
				// With frames paused, each poll moves the main looper 20 ms forward; without this
				// the marquee would never scroll into view and the wait would time out.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return menu.tvMarque.isShown() && server.marquee.equals(menu.tvMarque.getText().toString());
			}
		});
	}

	@Test
	public void newVersionDialogYesOpensTheDownloadUrl() throws Exception {
		// Set before login so the server reports a version newer than the app's, which makes the
		// main menu show the update dialog.
		server.newestVersion = "2.0";
		MainMenuActivity menu = loginAs("alice");
		assertTrue(dialogText().contains("V" + server.newestVersion));
		clickText(latestDialog().getWindow().getDecorView(), "Có");
		// getNextStartedActivity removes the intent from the queue, so a second call here would
		// return a different one.
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(GameServer.DOWNLOAD_URL, view.getDataString());
	}

	@Test
	public void roomsByTypeThenTablesThenBackToTheRooms() throws Exception {
		RoomActivity rooms = openRooms(loginAs("alice"), 0);
		// Switches the room list to the Bình Dân type after openRooms selected Tập Sự.
		rooms.findViewById(R.id.tb_room_button_binhdan).performClick();
		ListView list = (ListView) rooms.findViewById(R.id.tb_room_listview_tables);
		assertEquals(GameServer.ROOMS_PER_TYPE, list.getAdapter().getCount());
		String row = allText(row(list, 0));
		// Each room row shows its minimum and maximum bet and its player count; 0/8 means no one
		// is in that room yet.
		assertTrue(row, row.contains("$1,000") && row.contains("$100,000") && row.contains("0/8"));

		TableActivity tables = openTables(rooms, 1);
		ListView tableList = (ListView) tables.findViewById(R.id.tb_table_listview_tables);
		assertEquals(GameServer.TABLES_PER_ROOM, tableList.getAdapter().getCount());
		// Tables of this game seat four, so an empty one reads 0/4.
		assertTrue(allText(row(tableList, 0)).contains("0/4"));

		tables.findViewById(R.id.tb_table_button_back).performClick();
		RoomActivity again = nextActivity(tables, RoomActivity.class);
		assertTrue(tables.isFinishing());
		// Room ids are kept for all four room types at once, e.g. with 10 rooms per type that is
		// 40 ids.
		assertEquals(GameServer.ROOMS_PER_TYPE * 4, again.list_room_id.length);
	}

	@Test
	public void joiningATableOpensTheGameScreenWithThePlayerSeated() throws Exception {
		TableActivity tables = openTables(openRooms(loginAs("alice"), 0), 0);
		// Row 2 is server table 3, because table ids in this room start at 1.
		row((ListView) tables.findViewById(R.id.tb_table_listview_tables), 2).performClick();
		PlayTienLenGameActivity game = nextActivity(tables, PlayTienLenGameActivity.class);
		assertTrue(tables.isFinishing());
		// Sitting at an empty table makes the app's user its boss.
		assertEquals("alice", server.tables.get(3).boss);
		assertEquals("alice", ((TextView) game.findViewById(R.id.txtNamePlayer1)).getText().toString());
	}

	@Test
	public void aLockedTableAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
		SecondPlayer bob = new SecondPlayer("bob");
		// bob takes table 1 of room 1, then locks it with a password and waits for the server's
		// confirmation before alice looks at the list.
		bob.join("TL", 1, 1);
		bob.send("234/secret");
		bob.next("234/1");
		TableActivity tables = openTables(openRooms(loginAs("alice"), 0), 0);
		View locked = row((ListView) tables.findViewById(R.id.tb_table_listview_tables), 0);
		locked.performClick();
		// The password prompt is recognised by its cancel button.
		assertTrue(dialogText().contains("Thôi"));
		enterInDialog("wrong");
		assertEquals("Bạn đã nhập sai mật khẩu", ShadowToast.getTextOfLatestToast());
		// A wrong password must leave the table with only bob seated.
		assertEquals(1, server.tables.get(1).seats.size());

		locked.performClick();
		enterInDialog("secret");
		nextActivity(tables, PlayTienLenGameActivity.class);
		assertEquals(2, server.tables.get(1).seats.size());
		bob.close();
	}

	@Test
	public void aFullTableShowsTheServersError() throws Exception {
		// Cờ Tướng, the sixth game, seats two: its first room holds tables 321 to 328.
		SecondPlayer bob = new SecondPlayer("bob");
		SecondPlayer carol = new SecondPlayer("carol");
		// Both take table 321 in room 41, filling its two seats, so the list row reads 2/2 and the
		// server refuses alice.
		bob.join("CT", 41, 321);
		carol.join("CT", 41, 321);
		TableActivity tables = openTables(openRooms(loginAs("alice"), 5), 0);
		View full = row((ListView) tables.findViewById(R.id.tb_table_listview_tables), 0);
		assertTrue(allText(full).contains("2/2"));
		full.performClick();
		// The refusal comes back from the server after the click, so the test waits for the toast
		// instead of reading it at once.
		waitForToast("Bàn đã đũ người chơi, không thể vào bàn này");
		assertEquals(2, server.tables.get(321).seats.size());
		bob.close();
		carol.close();
	}

	@Test
	public void findTableJoinsAFreeTableOrSaysThereIsNone() throws Exception {
		RoomActivity rooms = openRooms(loginAs("alice"), 0);
		clickText(rooms.getWindow().getDecorView(), "Tìm bàn");
		// With every table empty there is nothing to find, so the search shows this toast and
		// stays on the room list.
		waitForToast("Không tìm thấy bàn nào!");
		SecondPlayer bob = new SecondPlayer("bob");
		// Once bob sits at table 12 the same search seats alice there, making two seats taken.
		bob.join("TL", 2, 12);
		clickText(rooms.getWindow().getDecorView(), "Tìm bàn");
		nextActivity(rooms, PlayTienLenGameActivity.class);
		assertEquals(2, server.tables.get(12).seats.size());
		bob.close();
	}

	@Test
	public void leavingTheTableReturnsToTheTableList() throws Exception {
		TableActivity tables = openTables(openRooms(loginAs("alice"), 0), 0);
		row((ListView) tables.findViewById(R.id.tb_table_listview_tables), 0).performClick();
		PlayTienLenGameActivity game = nextActivity(tables, PlayTienLenGameActivity.class);
		// leave returns the table list the game screen opens on its way out.
		TableActivity again = leave(game);
		assertTrue(game.isFinishing());
		assertTrue(server.tables.get(1).seats.isEmpty());
		assertEquals(GameServer.TABLES_PER_ROOM, ((ListView) again.findViewById(R.id.tb_table_listview_tables)).getAdapter().getCount());
	}

	@Test
	public void anInvitationShowsTheDialogAndAcceptingJoinsThatTable() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		SecondPlayer bob = new SecondPlayer("bob");
		bob.join("TL", 5, 33);
		// Invitation message: code 233, the sender, the table id and the invited user.
		bob.send("233/bob/33/alice");
		assertTrue(dialogText().contains("bob mời bạn chơi bài"));
		clickText(latestDialog().getWindow().getDecorView(), "Đồng ý");
		PlayTienLenGameActivity game = nextActivity(menu, PlayTienLenGameActivity.class);
		assertEquals(2, server.tables.get(33).seats.size());
		// room 5 is a Đại Gia room: the table list shows it so, in its colour, after the invitation and after "Tìm bàn" there
		TableActivity tables = leave(game);
		// The Đại Gia type button at full opacity marks that type as the one shown, since the
		// invitation's table was in room 5.
		assertEquals(1f, tables.findViewById(R.id.tb_room_button_daigia).getAlpha(), 0);
		TextView number = (TextView) row((ListView) tables.findViewById(R.id.tb_table_listview_tables), 0).findViewById(R.id.tb_table_textview_index);
		assertEquals(tables.getResources().getColor(R.color.text_color_room_daigia), number.getCurrentTextColor());
		clickText(tables.getWindow().getDecorView(), "Tìm bàn");
		// Tìm bàn from this list must not reset the room type either.
		tables = leave(nextActivity(tables, PlayTienLenGameActivity.class));
		assertEquals(1f, tables.findViewById(R.id.tb_room_button_daigia).getAlpha(), 0);
		// a refused invitation to a Tập Sự table leaves the room type as it was
		SecondPlayer carol = new SecondPlayer("carol");
		carol.join("TL", 1, 2);
		// carol invites alice to a table in room 1, a Tập Sự room; refusing it must keep Đại Gia
		// selected.
		carol.send("233/carol/2/alice");
		dialogSaying("carol mời bạn chơi bài");
		clickText(latestDialog().getWindow().getDecorView(), "Không");
		row((ListView) tables.findViewById(R.id.tb_table_listview_tables), 0).performClick();
		tables = leave(nextActivity(tables, PlayTienLenGameActivity.class));
		assertEquals(1f, tables.findViewById(R.id.tb_room_button_daigia).getAlpha(), 0);
		bob.close();
		carol.close();
	}

	@Test
	public void settingsSaveVibrationAndRefusalAndARefusedInvitationIsNotShown() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		menu.findViewById(R.id.tb_main_button_setting).performClick();
		clickText(menu.getWindow().getDecorView(), "Cấu hình");
		SettingActivity settings = nextActivity(menu, SettingActivity.class);
		assertEquals("alice", ((TextView) settings.findViewById(R.id.id_setting_username)).getText().toString());
		settings.findViewById(R.id.checkVibration).performClick();
		// Turns on the refusal of invitations; the preference then holds false under "invite", as
		// checked below.
		clickText(settings.getWindow().getDecorView(), "Từ chối lời mời chơi");
		clickText(settings.getWindow().getDecorView(), "Quay lại");
		SharedPreferences saved = context().getSharedPreferences("Setting", 0);
		// The key is read with the spelling the app uses for storing it.
		assertTrue(saved.getBoolean("vibriation", false));
		assertFalse(saved.getBoolean("invite", true));
		menu.findViewById(R.id.tb_main_button_setting).performClick();
		clickText(menu.getWindow().getDecorView(), "Cấu hình");
		SettingActivity again = nextActivity(menu, SettingActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.checkVibration)).isChecked());
		// The invitation checkbox is ticked when refusal is on, the opposite of the stored
		// "invite" flag.
		assertTrue(((CheckBox) again.findViewById(R.id.checkinvite)).isChecked());
		clickText(again.getWindow().getDecorView(), "Quay lại");

		SecondPlayer bob = new SecondPlayer("bob");
		bob.join("TL", 1, 2);
		// With refusal on, this invitation is dropped without a dialog.
		bob.send("233/bob/2/alice");
		// a mail sent after the invitation: its badge shows once the invitation has been read
		bob.send("223/bob/alice/Hi");
		waitForText("the mail badge", (TextView) menu.findViewById(R.id.id_textview_email), "2");
		// No invitation dialog may be open once the mail badge has updated.
		assertTrue(latestDialog() == null || !latestDialog().isShowing());
		bob.close();
	}

	@Test
	public void aLoginElsewhereTakesTheMainMenuBackToTheLoginScreen() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		// A second connection under the same name makes the server push the app back to the login
		// screen.
		SecondPlayer elsewhere = new SecondPlayer("alice");
		nextActivity(menu, LoginActivity.class);
		assertTrue(menu.isFinishing());
		assertEquals("Tài khoản này đang có người đăng nhập từ máy khác!", ShadowToast.getTextOfLatestToast());
		elsewhere.close();
	}

	// ------------------------------------------------------------------ helpers

	/** Types into the newest dialog's text box and clicks its OK button. */
	private static void enterInDialog(String text) throws Exception {
		// Only the first text field of the dialog is filled, so the dialog must have the password
		// box first.
		View window = latestDialog().getWindow().getDecorView();
		firstEditText(window).setText(text);
		clickText(window, "Đồng ý");
	}

	/** Clicks the tile of the game at that place of game_list and returns the room list. */
	private static RoomActivity openRooms(MainMenuActivity menu, int tile) throws Exception {
		((ViewGroup) menu.findViewById(R.id.tile_layout)).getChildAt(tile).performClick();
		RoomActivity rooms = nextActivity(menu, RoomActivity.class);
		// Every caller therefore starts from the Tập Sự rooms, and positions passed to openTables
		// index that list.
		rooms.findViewById(R.id.tb_room_button_tapsu).performClick();
		return rooms;
	}

	/** Clicks a room row of the shown type and returns the table list. */
	private static TableActivity openTables(RoomActivity rooms, int position) throws Exception {
		row((ListView) rooms.findViewById(R.id.tb_room_listview_tables), position).performClick();
		return nextActivity(rooms, TableActivity.class);
	}

	private static View row(ListView list, int position) throws Exception {
		// A Robolectric ListView has no child views until populateItems builds them, so getChildAt
		// would return null without this call.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}
}
