/*
 * Exercises the actions a seated player can take: readiness, locking and unlocking, the bet,
 * inviting, kicking, adding a friend, throwing an action at a player, and chatting. seatWith fills
 * the shared fields game and other, and waitForPlayers and seatOf read game, so each test seats
 * its players first. Each test checks both sides: what alice's screen shows, through view state
 * and the drawable resource ids Robolectric records, and the protocol message the other player
 * receives through next.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;
import com.ralrevan.moga.view.GifView;
import com.ralrevan.moga.view.UseInforView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 * At a Tiến Lên table (room 1, table 1): the app is alice, the boss; a second player sits beside.
 */
@RunWith(RobolectricTestRunner.class)
public class TableActionTest extends ServerTestBase {

	/**
	 * Set by seatWith, or by a direct call to sitAtFirstTable, before any helper reads them.
	 */
	PlayTienLenGameActivity game;
	SecondPlayer other;

	/** Seats alice, then the other player, and waits until alice's screen shows both. */
	void seatWith(String user) throws Exception {
		// Alice sits down before the other player joins, and the wait for two players keeps later
		// steps from running before her screen shows the second seat.
		game = sitAtFirstTable("alice", 0, PlayTienLenGameActivity.class);
		other = new SecondPlayer(user);
		other.join("TL");
		waitForPlayers(2);
	}

	void waitForPlayers(final int n) throws Exception {
		waitFor(n + " players", new Callable<Boolean>() {
			public Boolean call() {
				// Polls the size of the app's own player list, so it can also confirm a kick once
				// the count drops to 1.
				return game.table.arrPerson.size() == n;
			}
		});
	}

	/** The seat showing the user's name. */
	UseInforView seatOf(String user) {
		for (int i = 0; i < game.ArrUseInforView.length; i++) {
			// Matches the name text shown at each seat; when no seat matches, the AssertionError
			// names the user.
			if (user.equals(game.ArrUseInforView[i].userName.getText().toString())) return game.ArrUseInforView[i];
		}
		throw new AssertionError("no seat for " + user);
	}

	@Test
	public void readyOfTheSecondPlayerShowsAndTheBossMayDeal() throws Exception {
		seatWith("bob");
		// Once the other player's state change reaches alice, her centre text offers "Chia bài",
		// and the seat icons switch to ready for bob and boss for alice.
		other.send("111/ChangeState/bob/1");
		waitForText("Chia bài", game.mTextCenter, "Chia bài");
		assertEquals(R.drawable.icon_ready, shadowOf(seatOf("bob").userStateImage.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.boss, shadowOf(seatOf("alice").userStateImage.getBackground()).getCreatedFromResId());
	}

	@Test
	public void lockedTableShowsInTheTableList() throws Exception {
		seatWith("bob");
		gameMenu(game, "khoa_ban");
		// The lock dialog is answered with "abc", after which the unlock entry appears in the
		// menu.
		answerDialog("abc");
		waitForToastWith("Đã khóa bàn chơi");
		assertTrue(game.findViewById(R.id.id_menu_mo_khoa_ban).getVisibility() == View.VISIBLE);
		gameMenu(game, "roi_ban");
		// Leaving answers its dialog with null and lands on the table list, whose first row must
		// carry the lock icon.
		answerDialog(null);
		TableActivity tables = nextActivity(game, TableActivity.class);
		View row = ((ListView) tables.findViewById(R.id.tb_table_listview_tables)).getChildAt(0);
		assertEquals(R.drawable.mv_icon_khoa, shadowOf(row.findViewById(R.id.tb_table_textview_khoa).getBackground()).getCreatedFromResId());
	}

	@Test
	public void unlockOpensTheTableAgain() throws Exception {
		seatWith("bob");
		gameMenu(game, "khoa_ban");
		answerDialog("abc");
		waitForToastWith("Đã khóa bàn chơi");
		gameMenu(game, "mo_khoa_ban");
		waitForToastWith("Đã mở bàn chơi thành công");
		assertEquals(View.GONE, game.findViewById(R.id.id_menu_mo_khoa_ban).getVisibility());
		// After the unlock, the other player's request must get a reply that contains the fixed
		// segment checked below.
		other.send("103/1");
		assertTrue(other.next("103/").contains("/1$4$2$100$/"));
	}

	@Test
	public void betFromTheMenuShowsOnTheTableAndMustLieInTheRoomsRange() throws Exception {
		seatWith("bob");
		gameMenu(game, "dat_cuoc");
		// 20000 lies above the room's range of 100 to 10000, so it is refused, and the toast is
		// matched by part of its text.
		answerDialog("20000");
		waitForToastWith("ặt cược nằm trong khoảng từ [100 tới 10000]");
		gameMenu(game, "dat_cuoc");
		answerDialog("5000");
		// 5000 lies within the range; the wait ends when the table model holds it, and then the
		// info line shows it formatted with the game's pattern and the other player's 114 message
		// carries $5000$.
		waitFor("the new bet", new Callable<Boolean>() {
			public Boolean call() {
				return game.table.depositPoint == 5000;
			}
		});
		assertEquals(", Cược:" + com.ralrevan.util.Lib.format("5000", game.pattern), ((TextView) game.findViewById(R.id.txtTableInfo2)).getText().toString());
		assertTrue(other.next("114/").contains("$5000$"));
	}

	@Test
	public void inviteListsTheFreePlayersAndInvitesTheChosenOne() throws Exception {
		seatWith("bob");
		SecondPlayer carol = new SecondPlayer("carol");
		gameMenu(game, "moi_nguoi");
		InviteActivity invite = nextActivity(game, InviteActivity.class);
		ListView list = (ListView) invite.findViewById(R.id.listFriend);
		// Carol, who is online but not seated, is the only entry, so bob, already at the table, is
		// not listed.
		assertEquals(1, list.getAdapter().getCount());
		View name = list.getChildAt(0).findViewById(R.id.nameInvite);
		assertEquals("carol", ((TextView) name).getText().toString());
		name.performClick();
		answerDialog(null);
		// Carol's invitation message must begin with alice's name.
		assertTrue(carol.next("233/").startsWith("233/alice/0/1/0/1/"));
	}

	@Test
	public void bossKicksFromTheAvatarAndFromTheMenu() throws Exception {
		seatWith("bob");
		seatOf("bob").userImage.performClick();
		// The kick button in the avatar dialog removes bob, whose message must end in "/1".
		clickInDialog(R.id.id_btn_duoi);
		waitForPlayers(1);
		assertTrue(other.next("105/").endsWith("/1"));

		// Bob rejoins and is kicked a second way, from the first row of the list the menu opens.
		other.join("TL");
		waitForPlayers(2);
		gameMenu(game, "duoi_nguoi");
		InviteActivity kick = nextActivity(game, InviteActivity.class);
		((ListView) kick.findViewById(R.id.listFriend)).getChildAt(0).findViewById(R.id.nameInvite).performClick();
		answerDialog(null);
		waitForPlayers(1);
		assertTrue(other.next("105/").startsWith("105/OutGroup/ok/bob/"));
	}

	@Test
	public void onlyTheBossByThatVeryNameGetsTheKickList() throws Exception {
		addBaominhAndMinh();
		SecondPlayer minh = new SecondPlayer("minh");
		minh.join("TL", 1, 1);
		// Minh joins room 1, table 1 before baominh sits there; baominh's kick menu entry then
		// starts no activity.
		game = sitAtFirstTable("baominh", 0, PlayTienLenGameActivity.class);
		waitForPlayers(2);
		gameMenu(game, "duoi_nguoi");
		assertNull(shadowOf(game).getNextStartedActivity());
		minh.close();
	}

	@Test
	public void addFriendFromTheAvatar() throws Exception {
		seatWith("carol");
		seatOf("carol").userImage.performClick();
		clickInDialog(R.id.id_btn_ketban);
		waitForToastWith(game.getString(R.string.tb_msg_add_friend_correct));
		// The new friend is recorded on the server as well as announced by the toast.
		assertTrue(server.account("alice").friends.contains("carol"));
	}

	@Test
	public void actionOnAPlayerFliesFromTheSendersSeatToTheTargets() throws Exception {
		seatWith("bob");
		final AbsoluteLayout table = (AbsoluteLayout) game.findViewById(R.id.loPlayTable);
		final View[] thrown = new View[1];
		// Records the last ImageButton added to the table layout, which is the thrown action
		// image.
		table.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageButton) thrown[0] = child;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		seatOf("bob").userImage.performClick();
		((GridView) latestDialog().findViewById(R.id.gridTemplate_1)).performItemClick(null, 2, 2);
		assertEquals("751/alice/bob/3", other.next("751/"));
		waitFor("the thrown action", new Callable<Boolean>() {
			public Boolean call() {
				return thrown[0] != null;
			}
		});
		assertEquals(R.drawable.action_3, shadowOf(thrown[0].getBackground()).getCreatedFromResId());
		// The action starts at alice's seat, and the last child added, a LinearLayout with a
		// GifView first, lands at bob's seat.
		assertEquals(seatOf("alice").positon.x, ((AbsoluteLayout.LayoutParams) thrown[0].getLayoutParams()).x);
		LinearLayout landed = (LinearLayout) table.getChildAt(table.getChildCount() - 1);
		assertEquals(seatOf("bob").positon.x, ((AbsoluteLayout.LayoutParams) landed.getLayoutParams()).x);
		assertTrue(landed.getChildAt(0) instanceof GifView);
	}

	@Test
	public void chatTextAndEmoticonShowInTheHistoryAndTheSpeakersBubble() throws Exception {
		seatWith("bob");
		game.mBtnChat.performClick();
		EditText text = (EditText) game.findViewById(R.id.id_chat_text_view);
		text.setText("xin chao");
		((GridView) game.findViewById(R.id.gridTemplate)).performItemClick(null, 0, 0);
		clickText(game.findViewById(R.id.id_chat_layout), "Gửi");
		assertEquals("112/alice/xin chao :)", other.next("112/"));
		final ListView history = (ListView) game.findViewById(R.id.lstHistory);
		waitFor("the history line", new Callable<Boolean>() {
			public Boolean call() {
				return history.getAdapter().getCount() == 1;
			}
		});
		assertEquals("alice: xin chao :)", history.getAdapter().getItem(0));
		LinearLayout bubble = (LinearLayout) game.findViewById(R.id.txtPopupChat1);
		// In the speaker's bubble the text keeps its trailing space and the emoticon shows as a
		// GifView.
		assertEquals("xin chao ", ((TextView) bubble.getChildAt(0)).getText().toString());
		assertTrue(bubble.getChildAt(1) instanceof GifView);

		// a phrase scrolled into view in the phrase grid shows the words that a click puts in the text
		clickText(game.findViewById(R.id.id_chat_layout), "Câu chat");
		text.setText("");
		GridView words = (GridView) game.findViewById(R.id.gridTemplateWord);
		// Idling the main looper lets the grid lay out before it scrolls by one height, and then
		// binds the newly shown rows after the scroll.
		shadowOf(Looper.getMainLooper()).idle();
		words.scrollListBy(words.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		TextView shown = (TextView) words.getChildAt(words.getChildCount() - 1);
		// The phrase of the last visible row replaces the cleared text, padded with a space on
		// each side.
		words.performItemClick(shown, words.getLastVisiblePosition(), 0);
		assertEquals(" " + shown.getText() + " ", text.getText().toString());
	}
}
