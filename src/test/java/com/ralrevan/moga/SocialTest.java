/*
 * Drives the friends, mail, feedback and transfer screens with the app logged in as alice, and
 * checks each step twice: by the toast or view the app shows, and by the account records the test
 * server keeps. A typical step opens a dialog, fills its EditText, presses OK with clickInDialog
 * and waits for the expected toast. Where a second sender is needed, bob connects separately as a
 * SecondPlayer and is closed at the end of the test.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;
import com.ralrevan.util.G4UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.Client;


/** Friends, mail, feedback and money transfer, through the screens from a login. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends ServerTestBase {
	@Test
	public void friendsOpenFromTheMenuAddDeleteAndMail() throws Exception {
		FriendListActivity friends = friendsOfAlice();
		ListView list = (ListView) friends.findViewById(R.id.tb_friends_list_friends);
		// populateItems makes the ListView build its rows so that allText and the item lookups can
		// see them; it is called again after the list changes.
		shadowOf(list).populateItems();
		assertTrue(allText(list), allText(list).contains("bob"));

		addFriend(friends, "carol");
		waitForToast(friends.getString(R.string.tb_msg_add_friend_correct));
		shadowOf(list).populateItems();
		assertTrue(allText(list), allText(list).contains("carol"));

		// Presses the delete icon on bob's row and confirms the dialog.
		shadowOf(list).findItemContainingText("bob").findViewById(R.id.tb_item_friend_image_delete).performClick();
		clickInDialog(R.id.id_button_ok);
		waitForToast(friends.getString(R.string.tb_msg_mail_delete_friend_correct));
		// Checked on the server as well as on the screen.
		assertFalse(server.account("alice").friends.contains("bob"));

		// Selecting carol's row first is what fills in the recipient of the mail dialog below.
		shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("carol"));
		friends.findViewById(R.id.tb_friends_button_send_mail).performClick();
		assertEquals("carol", ((EditText) latestDialog().findViewById(R.id.txtNguoiNhan)).getText().toString());
		((EditText) latestDialog().findViewById(R.id.txtNoiDung)).setText("Chơi bài không?");
		clickInDialog(R.id.id_button_ok);
		waitForToast(friends.getString(R.string.tb_msg_send_mail_correct));
		// Carol's first stored mail must carry the text typed above.
		assertEquals("Chơi bài không?", server.account("carol").mails.get(0).message);
	}

	@Test
	public void addingYourselfOrAFriendAgainIsRefused() throws Exception {
		FriendListActivity friends = friendsOfAlice();
		// Alice cannot add herself, and bob, already in her list at login, cannot be added again;
		// each refusal has its own toast.
		addFriend(friends, "alice");
		waitForToast(friends.getString(R.string.tb_msg_add_friend_myself));
		addFriend(friends, "bob");
		waitForToast(friends.getString(R.string.tb_msg_user_is_friend));
	}

	private static FriendListActivity friendsOfAlice() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		menuEntry(menu, "Bạn bè");
		return nextActivity(menu, FriendListActivity.class);
	}

	/** Types the name into the add-friend dialog and presses OK. */
	private static void addFriend(FriendListActivity friends, String user) throws Exception {
		friends.findViewById(R.id.tb_friends_button_add_friend).performClick();
		((EditText) latestDialog().findViewById(R.id.txtNguoiChoi)).setText(user);
		clickInDialog(R.id.id_button_ok);
	}

	/** Bob, online, sends alice the mail "Chào Alice". */
	private static SecondPlayer bobMailsAlice() throws Exception {
		SecondPlayer bob = new SecondPlayer("bob");
		// Returns only once bob receives a message starting with "223/1", so the caller goes on
		// after the server has answered him.
		bob.send(G4UMessage.encodeSendEmail("bob", "alice", "Chào Alice"));
		bob.next("223/1");
		return bob;
	}

	@Test
	public void mailBadgeListAndReply() throws Exception {
		final MainMenuActivity menu = loginAs("alice");
		final TextView badge = (TextView) menu.findViewById(R.id.id_textview_email);
		waitForText("the badge 1", badge, "1");
		// a message that comes in two reads is read whole
		Field out = Client.class.getDeclaredField("out");
		out.setAccessible(true);
		OutputStream toAlice = (OutputStream) out.get(server.account("alice").client);
		toAlice.write("226/1".getBytes());
		// Flushing and then sleeping 300 ms lets the app read "226/1" on its own before the rest
		// arrives; the badge must then read 12, which shows the two pieces were joined into one
		// message rather than read as a count of 1.
		toAlice.flush();
		Thread.sleep(300);
		toAlice.write("2</u>".getBytes());
		waitForText("the badge 12", badge, "12");
		// a mail that comes at a game table counts on the table list, and on the main menu back from the rooms
		Game4uActivity game = sitAtFirstTable(menu, 0, PlayTienLenGameActivity.class);
		SecondPlayer bob = bobMailsAlice();
		TableActivity tables = leave(game);
		assertEquals("2", ((TextView) tables.findViewById(R.id.id_textview_email)).getText().toString());
		// Backing out of the table list and the room list returns to the main menu, whose badge
		// must show the same count.
		tables.findViewById(R.id.tb_table_button_back).performClick();
		nextActivity(tables, RoomActivity.class).findViewById(R.id.tb_room_button_back).performClick();
		menu.onRestart(); // as Android does when the room list above it finishes
		assertEquals("2", badge.getText().toString());

		clickShownText(menu, "Thư");
		// Opening the mail list hides the badge at once.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		MailListActivity mails = nextActivity(menu, MailListActivity.class);
		ListView list = (ListView) mails.findViewById(R.id.tb_mail_list_mail);
		shadowOf(list).populateItems();
		// The list shows both bob's mail and one from admin.
		assertTrue(allText(list), allText(list).contains("Chào Alice") && allText(list).contains("admin"));

		// Selecting bob's mail and pressing send fills in the recipient with that mail's sender.
		shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("Chào Alice"));
		mails.findViewById(R.id.tb_mail_button_send_mail).performClick();
		assertEquals("bob", ((EditText) latestDialog().findViewById(R.id.txtNguoiNhan)).getText().toString());
		((EditText) latestDialog().findViewById(R.id.txtNoiDung)).setText("Chào Bob");
		clickInDialog(R.id.id_button_ok);
		waitForToast(mails.getString(R.string.tb_msg_send_mail_correct));
		assertEquals("Chào Bob", server.account("bob").mails.get(0).message);
		bob.close();
	}

	@Test
	public void mailDeleteOneThenAll() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		SecondPlayer bob = bobMailsAlice();
		clickShownText(menu, "Thư");
		MailListActivity mails = nextActivity(menu, MailListActivity.class);
		ListView list = (ListView) mails.findViewById(R.id.tb_mail_list_mail);
		shadowOf(list).populateItems();
		shadowOf(list).findItemContainingText("Chào Alice").findViewById(R.id.tb_item_mail_image_delete_mail).performClick();
		clickInDialog(R.id.id_button_ok);
		waitForToast(mails.getString(R.string.tb_msg_mail_delete_mail_correct));
		// One mail is left, both in the view and on the server, and it is admin's.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("admin", server.account("alice").mails.get(0).from);

		mails.findViewById(R.id.tb_mail_button_delete_all_mail).performClick();
		// Delete-all expects the same toast text as the single delete, which has already been
		// shown; without this reset the wait would pass at once.
		ShadowToast.reset();
		clickInDialog(R.id.id_button_ok);
		waitForToast(mails.getString(R.string.tb_msg_mail_delete_mail_correct));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(server.account("alice").mails.isEmpty());
		bob.close();
	}
	@Test
	public void feedbackShowsItsResult() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		menuEntry(menu, "Góp ý");
		((EditText) latestDialog().findViewById(R.id.idtextview)).setText("Thêm bàn Tiến Lên");
		clickInDialog(R.id.id_button_ok);
		// The feedback arrives as a mail in admin's box.
		waitForToast("Gửi thư thành công");
		assertEquals("Thêm bàn Tiến Lên", server.account("admin").mails.get(0).message);
	}

	@Test
	public void transferToAFriendShowsTheNewBalance() throws Exception {
		TranferMoneyActivity transfer = transferOfAlice();
		transfer.findViewById(R.id.btnSearch).performClick();
		// Polls until the latest dialog is the friend picker and is showing.
		waitFor("the friend picker", new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog().findViewById(R.id.listFriend) != null && latestDialog().isShowing();
			}
		});
		ListView friends = (ListView) latestDialog().findViewById(R.id.listFriend);
		// Picking bob fills in the recipient field of the transfer screen.
		shadowOf(friends).performItemClick(shadowOf(friends).findIndexOfItemContainingText("bob"));
		assertEquals("bob", ((EditText) transfer.findViewById(R.id.txtNguoiNhan)).getText().toString());
		((EditText) transfer.findViewById(R.id.txtSobac)).setText("60000");
		clickShownText(transfer, "Chuyển");
		waitForToast("Chuyển bạc thành công");
		// Alice starts with 500000, as the next test checks, so 500000 − 60000 = 440000, shown
		// with a dollar sign and comma grouping; bob ends at 360000.
		assertEquals("$440,000", ((TextView) transfer.findViewById(R.id.txtTongbac)).getText().toString());
		assertEquals(360000, server.account("bob").money);
	}

	@Test
	public void transferBelowTheMinimumIsRefused() throws Exception {
		TranferMoneyActivity transfer = transferOfAlice();
		((EditText) transfer.findViewById(R.id.txtNguoiNhan)).setText("bob");
		((EditText) transfer.findViewById(R.id.txtSobac)).setText("49999");
		clickShownText(transfer, "Chuyển");
		waitForToast("Số bạc chuyển tối thiểu là 50000 Bạc,xin nhập lại");
		assertEquals(500000, server.account("alice").money);
	}

	private static TranferMoneyActivity transferOfAlice() throws Exception {
		MainMenuActivity menu = loginAs("alice");
		// The transfer entry sits in the panel that opens from the "Menu" text.
		clickShownText(menu, "Menu");
		menu.findViewById(R.id.id_chuyentien_text).performClick();
		return nextActivity(menu, TranferMoneyActivity.class);
	}
}
