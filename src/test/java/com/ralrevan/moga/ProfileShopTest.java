/*
 * Drives the app's account screens end to end under Robolectric against the game server that
 * ServerTestBase starts. Each test logs in through loginAs, walks menus with menuEntry and
 * nextActivity, and taps rows and dialog buttons. It then waits with waitFor, waitForToast or
 * waitForItem for the server's reply before checking both the screens and the server's account
 * record. Some tests open SecondPlayer socket connections so that other players act at a table.
 * Alice starts at 500,000, as the refused-card test shows, so money checks are differences from
 * that.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;
import com.ralrevan.util.G4UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Table;

/** Top-up, shop, profile, help pages, introduce and hotline, through the screens from a login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileShopTest extends ServerTestBase {
	@Test
	public void topUpSmsRowSendsTheSmsAndAGoodCardCreditsTheMoney() throws Exception {
		NapBacActivity topUp = topUpOfAlice();
		ListView list = (ListView) topUp.findViewById(R.id.tb_nap_tien_list_nap_bac);
		// Row 0 is the SMS way to pay; confirming it hands the message to SmsManager, whose shadow
		// records destination and text instead of sending.
		shadowOf(list).performItemClick(0);
		clickInDialog(R.id.id_button_ok);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("8300", sms.getDestinationAddress());
		assertEquals("NAPBAC alice", sms.getText());

		// The SMS step leaves the static busy dialog up; backing out of it lets the card dialogs
		// that follow take their clicks.
		Game4uActivity.progressDialog.onBackPressed();
		payByCard(topUp, list, "123456789012");
		waitForToast(topUp.getString(R.string.tb_msg_nap_tien_correct));
		// The twelve-digit code is accepted: alice's 500,000 rises to 600,000, so the card credits
		// 100,000.
		assertEquals(600000, server.account("alice").money);
	}

	@Test
	public void aCardCodeTooShortIsRefused() throws Exception {
		NapBacActivity topUp = topUpOfAlice();
		ListView list = (ListView) topUp.findViewById(R.id.tb_nap_tien_list_nap_bac);
		// Eight digits draws the error_3 message and the server balance stays at 500,000, so
		// nothing was credited.
		payByCard(topUp, list, "12345678");
		waitForToast(topUp.getString(R.string.tb_msg_nap_tien_error_3));
		assertEquals(500000, server.account("alice").money);
	}

	/** Alice's top-up screen, its list of ways to pay filled in. */
	private static NapBacActivity topUpOfAlice() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		menuEntry(menu, "Nạp bạc");
		NapBacActivity topUp = nextActivity(menu, NapBacActivity.class);
		// The list's rows only exist as views once populated; without this, performItemClick has
		// no row to click.
		shadowOf((ListView) topUp.findViewById(R.id.tb_nap_tien_list_nap_bac)).populateItems();
		return topUp;
	}

	private static void payByCard(NapBacActivity topUp, ListView list, String code) throws Exception {
		// Row 1 is the card way to pay: the first OK confirms the choice, and the serial and code
		// boxes are then read from the newest dialog that replaced it.
		shadowOf(list).performItemClick(1);
		clickInDialog(R.id.id_button_ok);
		((EditText) latestDialog().findViewById(R.id.editTextSerial)).setText("5012345678");
		((EditText) latestDialog().findViewById(R.id.editTextCode)).setText(code);
		clickInDialog(R.id.id_button_ok);
	}

	@Test
	public void shopCategoriesItemsAndBuying() throws Exception {
		CuaHangActivity shop = shopOf("alice");
		ListView categories = (ListView) shop.findViewById(R.id.loListLoaiHang);
		final ListView items = (ListView) shop.findViewById(R.id.loContentCuaHang);
		// Populating turns the category rows into views so that allText can read both names.
		shadowOf(categories).populateItems();
		assertTrue(allText(categories).contains("Avatar") && allText(categories).contains("Vật phẩm"));
		// Before any category is tapped, the content list fills with the avatar once the server
		// answers; waitForItem repopulates on every poll until it appears.
		waitForItem(items, "Avatar Rồng");

		shadowOf(categories).findItemContainingText("Vật phẩm").performClick();
		waitForItem(items, "Hoa hồng");
		// Tapping a category replaces the content list rather than adding to it.
		assertFalse(allText(items).contains("Avatar Rồng"));
		shadowOf(items).findItemContainingText("Hoa hồng").performClick();
		clickInDialog(R.id.id_button_ok);
		waitForToast("Mua thành công Hoa hồng");

		// The shop's avatar image leads to the profile, whose money field reads 480,000 after the
		// one purchase from 500,000.
		shop.findViewById(R.id.tb_image_user_info_avatar).performClick();
		UserProfileActivity profile = nextActivity(shop, UserProfileActivity.class);
		assertEquals("480,000", ((TextView) profile.findViewById(R.id.tb_user_info_text_win)).getText().toString());
	}

	@Test
	public void buyingWithoutEnoughMoneyIsRefused() throws Exception {
		CuaHangActivity shop = shopOf("dave");
		ListView items = (ListView) shop.findViewById(R.id.loContentCuaHang);
		waitForItem(items, "Avatar Rồng");
		shadowOf(items).findItemContainingText("Avatar Rồng").performClick();
		clickInDialog(R.id.id_button_ok);
		waitForToast("Bạn không đủ tiền để mua Avatar Rồng");
		// Dave has only 1000, so the refused purchase must leave both the app's static point and
		// the server's money unchanged.
		assertEquals(1000, StaticInfomationEntity.point);
		assertEquals(1000, server.account("dave").money);
	}

	private static CuaHangActivity shopOf(String user) throws Exception {
		MainMenuActivity menu = loginAs(user);
		menuEntry(menu, "Cửa hàng");
		return nextActivity(menu, CuaHangActivity.class);
	}

	/**
	 * Rows arrive asynchronously from the server, so each poll repopulates the list before reading
	 * its text; text also names the wait if it times out.
	 */
	private static void waitForItem(final ListView list, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(list).populateItems();
				return allText(list).contains(text);
			}
		});
	}

	/**
	 * Each call logs in afresh, so a second call reads the profile back from the server rather
	 * than from the first screen's fields.
	 */
	private static UserProfileActivity profileOf(String user) throws Exception {
		MainMenuActivity menu = loginAs(user);
		menu.findViewById(R.id.tb_main_image_avatar).performClick();
		return nextActivity(menu, UserProfileActivity.class);
	}

	@Test
	public void profileSavesNameAndBirthdayForTheNextLogin() throws Exception {
		UserProfileActivity profile = profileOf("alice");
		((EditText) profile.findViewById(R.id.tb_user_info_edit_name)).setText("Alice Nguyễn");
		((EditText) profile.findViewById(R.id.tb_user_info_edit_birthday)).setText("03/04/1991");
		profile.findViewById(R.id.btn_luuthaydoi).performClick();
		waitForToast("Cập nhật thành công");
		// Saving name and birthday keeps the avatar the account already had, in both the app's
		// static copy and the server.
		assertEquals("avatar_01_0001.png", StaticInfomationEntity.avatar);
		assertEquals("avatar_01_0001.png", server.account("alice").icon);

		// A new login showing the typed name and birthday proves the server stored them.
		profile = profileOf("alice");
		assertEquals("Alice Nguyễn", ((EditText) profile.findViewById(R.id.tb_user_info_edit_name)).getText().toString());
		assertEquals("03/04/1991", ((EditText) profile.findViewById(R.id.tb_user_info_edit_birthday)).getText().toString());
	}

	@Test
	public void profileChangesTheAvatar() throws Exception {
		UserProfileActivity profile = profileOf("alice");
		// a pick that is cancelled is not saved
		profile.findViewById(R.id.tb_image_user_info_avatar).performClick();
		GridView grid = (GridView) latestDialog().findViewById(R.id.gridview);
		shadowOf(grid).populateItems();
		// Grid position 3 is picked and then cancelled; the save that follows must keep the old
		// icon.
		shadowOf(grid).performItemClick(3);
		clickInDialog(R.id.id_button_cancel);
		profile.findViewById(R.id.btn_luuthaydoi).performClick();
		waitForToast("Cập nhật thành công");
		assertEquals("avatar_01_0001.png", server.account("alice").icon);
		// Clears the last toast so the second save's wait cannot be satisfied by the first save's
		// identical text.
		ShadowToast.reset();

		profile.findViewById(R.id.tb_image_user_info_avatar).performClick();
		grid = (GridView) latestDialog().findViewById(R.id.gridview);
		shadowOf(grid).populateItems();
		shadowOf(grid).performItemClick(2);
		clickInDialog(R.id.id_button_ok);
		profile.findViewById(R.id.btn_luuthaydoi).performClick();
		waitForToast("Cập nhật thành công");
		// The expected icon comes from the drawable at grid position 2: its resource entry name
		// with .png appended, the same form as avatar_01_0001.png.
		String picked = profile.getResources().getResourceEntryName(profile.mThumbIds_2[2]) + ".png";
		assertEquals(picked, server.account("alice").icon);
		assertEquals(picked, StaticInfomationEntity.avatar);
	}

	@Test
	public void profileSetsTheSecretInformation() throws Exception {
		UserProfileActivity profile = profileOf("carol");
		View button = profile.findViewById(R.id.btn_update_secret_code);
		// Carol's profile shows the button that opens the secret-information dialog.
		assertTrue(button.isShown());
		button.performClick();
		((EditText) latestDialog().findViewById(R.id.txtPass)).setText("123456");
		((EditText) latestDialog().findViewById(R.id.txtSdt)).setText("0912345678");
		((EditText) latestDialog().findViewById(R.id.txtSecretCode)).setText("246810");
		clickInDialog(R.id.id_button_ok);
		// Success comes back as a dialog rather than a toast, so dialogSaying waits for it.
		dialogSaying("Cập nhật thông tin bí mật thành công");
		assertEquals("246810", server.account("carol").secret);
	}

	@Test
	public void achievementsTabShowsEachGame() throws Exception {
		// alice, on another connection, wins a game of Cờ Tướng that bob resigns
		Table chess = firstTable("CT");
		// Bob joins first and so becomes the boss who can begin the game.
		SecondPlayer bob = bossAt(chess);
		SecondPlayer alice = new SecondPlayer("alice");
		alice.join("CT", chess.room.id, chess.id);
		alice.send(new G4UMessage().encodeChangeChessState("alice", "" + chess.id));
		// Bob waits until the server relays alice's ready state, then begins the game and resigns
		// with the "1" argument.
		bob.next("CT/111/ChangeState/1/alice");
		bob.send(new G4UMessage().encodeBeginChess("bob", "" + chess.id, "bob"));
		bob.send(G4UMessage.encodeXinHoaThuaChess("bob", "" + chess.id, "1"));
		// Waiting on alice's socket orders the game's end before the app reads her profile.
		alice.next("CT/110/");
		// The app logs in as alice separately from her socket player and reads the achievements
		// the server keeps for that account.
		UserProfileActivity profile = profileOf("alice");
		profile.findViewById(R.id.tb_user_info_button_thanh_tuu).performClick();
		final ViewGroup games = (ViewGroup) profile.findViewById(R.id.tb_user_info_thanh_tuu_view);
		// Rows arrive only after the tab asks the server; seven children means every game's row
		// has been added.
		waitFor("seven games", new Callable<Boolean>() {
			public Boolean call() {
				return games.getChildCount() == 7;
			}
		});
		// Row 0 is Tiến Lên, with 3 wins and 14 experience from the account's stored record; row 5
		// is Cờ Tướng, whose single win is the game played above.
		View tienLen = games.getChildAt(0);
		assertEquals(profile.getString(R.string.tb_game_tien_len_mien_nam), ((TextView) tienLen.findViewById(R.id.tb_item_thanh_tuu_game_name)).getText().toString());
		assertEquals("3", ((TextView) tienLen.findViewById(R.id.tb_item_thanh_tuu_game_win1)).getText().toString());
		assertEquals("14", ((TextView) tienLen.findViewById(R.id.tb_item_thanh_tuu_kinhnghiem)).getText().toString());
		View coTuong = games.getChildAt(5);
		assertEquals(profile.getString(R.string.tb_game_co_tuong), ((TextView) coTuong.findViewById(R.id.tb_item_thanh_tuu_game_name)).getText().toString());
		assertEquals("1", ((TextView) coTuong.findViewById(R.id.tb_item_thanh_tuu_game_win1)).getText().toString());
		// Closing each socket makes its reader thread's read fail, which ends that thread.
		bob.close();
		alice.close();
	}

	@Test
	public void assetsTabAndUsingAnAssetRefreshesTheList() throws Exception {
		UserProfileActivity profile = profileOf("alice");
		profile.findViewById(R.id.tb_user_info_button_tai_san).performClick();
		final ViewGroup assets = (ViewGroup) profile.findViewById(R.id.tb_user_info_tai_san_view);
		// Alice's two assets are the same two items named by the shop test.
		waitFor("two assets", new Callable<Boolean>() {
			public Boolean call() {
				return assets.getChildCount() == 2;
			}
		});
		assertTrue(allText(assets), allText(assets).contains("Avatar Rồng") && allText(assets).contains("Hoa hồng"));
		// The second row is the rose; using it asks for confirmation, after which the list reloads
		// from the server down to one row.
		View rose = assets.getChildAt(1);
		rose.performClick();
		clickInDialog(R.id.id_button_ok);
		waitForToast("Đã dùng Hoa hồng");
		waitFor("the refreshed list", new Callable<Boolean>() {
			public Boolean call() {
				return assets.getChildCount() == 1;
			}
		});
		assertFalse(allText(assets).contains("Hoa hồng"));
	}

	@Test
	public void helpAndRulesTabsLoadTheirPages() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		menuEntry(menu, "Hướng dẫn");
		WebContentActivity help = nextActivity(menu, WebContentActivity.class);
		WebView web = (WebView) help.findViewById(R.id.tb_help_webview_content);
		// Each tab button loads its page into the same WebView, whose shadow records only the last
		// URL; the rule button loads the guide page back.
		assertEquals("http://server.example/guide", shadowOf(web).getLastLoadedUrl());
		help.findViewById(R.id.tb_help_button_qui_dinh).performClick();
		assertEquals("http://server.example/rule", shadowOf(web).getLastLoadedUrl());
		help.findViewById(R.id.tb_help_button_rule).performClick();
		assertEquals("http://server.example/guide", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void introduceOpensTheSmsComposerAndTheHotlineCallsSupport() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		menuEntry(menu, "Giới thiệu");
		// The introduce entry opens the SMS composer with a prefilled body instead of sending an
		// SMS itself; the hotline entry starts a call intent.
		Intent sms = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Mời bạn cài đặt Moga"));
		menuEntry(menu, "Trợ giúp");
		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:19006868", call.getDataString());
	}

	@Test
	public void aSeatedPlayersNewMoneyShowsAtTheTable() throws Exception {
		// Tile 0 seats alice at the first Tiến Lên table; bob.join with only the game then reaches
		// that same table through the static room and table ids.
		final PlayTienLenGameActivity table = sitAtFirstTable("alice", 0, PlayTienLenGameActivity.class);
		SecondPlayer bob = new SecondPlayer("bob");
		bob.join("TL");
		bob.send("511/bob/10/");
		// Bob's 511 message must be answered with 511/1/ before his new money, 250.000, shows;
		// allText puts his name and money on consecutive lines.
		bob.next("511/1/");
		waitFor("bob's new money at the table", new Callable<Boolean>() {
			public Boolean call() {
				return allText(table.getWindow().getDecorView()).contains("bob\n250.000");
			}
		});
		// a transfer to alice shows on her own seat
		bob.send(G4UMessage.encodeTranferMoney("bob", "alice", 60000));
		// Adding 60,000 to alice's 500,000 shows as 560.000, in the dot-grouped format the table
		// uses.
		waitForText(table, "560.000");
		bob.close();
	}
}
