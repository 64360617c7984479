package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.cotuong.ChessPieceView;
import com.ralrevan.moga.cotuong.PlayCotuongGameActivity;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CoTuongTest extends ServerTestBase {
	private PlayCotuongGameActivity screen;
	private SecondPlayer bob;
	private String table;

	@After
	public void closeSecondPlayer() throws Exception {
		// A test may fail before bob is created, which leaves bob null.
		if (bob != null) bob.close();
	}

	/** The app (alice) sits at an empty table, so is its boss; bob joins and gets ready; alice starts. */
	private void start() throws Exception {
		screen = sitAtFirstTable("alice", 5, PlayCotuongGameActivity.class);
		// This is read after sitting down, because the encoded messages need this table id.
		table = "" + StaticInfomationEntity.table_id;
		bob = new SecondPlayer("bob");
		bob.join("CT");
		bob.send(new G4UMessage().encodeChangeChessState("bob", table));
		waitForText("Bắt Đầu", screen.mTextCenter, "Bắt Đầu");
		screen.mTextCenter.performClick();
		bob.next("CT/108/");
		waitForText("Xin hòa", screen.mTextCenter, "Xin hòa");
	}

	/** The piece view at column x, row y of the app's board. */
	private View piece(int x, int y) throws Exception {
		Field field = PlayCotuongGameActivity.class.getDeclaredField("arrChessView");
		field.setAccessible(true);
		// The array is indexed row first, so column x, row y is [y][x].
		return ((ChessPieceView[][]) field.get(screen))[y][x].cardview;
	}

	private void tap(int x, int y) throws Exception {
		piece(x, y).performClick();
	}

	private void waitForResult(final String state) throws Exception {
		waitFor("the result " + state, new Callable<Boolean>() {
			public Boolean call() {
				return screen.mResultLayout.isShown() && allText(screen.mResultLayout).contains(state);
			}
		});
	}

	@Test
	public void theBossStartsAndMovesArePlayedOnBothBoards() throws Exception {
		start();
		assertEquals(Constants.PLAY_GAME, screen.table.state);
		assertEquals(11, screen.table.banco[9][4]);
		assertEquals(7, screen.table.banco[3][8]);
		// a pawn may not step two squares, nor a chariot jump its own pawn: nothing is sent
		tap(0, 6);
		tap(0, 4);
		tap(0, 9);
		tap(0, 5);
		tap(1, 7);
		tap(4, 7);
		// The first two pairs of taps send nothing, so the cannon's move from (1,7) to (4,7) is
		// the first move bob receives.
		assertTrue(bob.next("CT/107/").startsWith("CT/107/bob$0$1$7$4$7$"));
		// bob moves his pawn in his own (turned) frame; the app sees it in its own
		bob.send(G4UMessage.encodeDanhCo("bob", table, 0, 6, 0, 5));
		waitFor("bob's move", new Callable<Boolean>() {
			public Boolean call() {
				return screen.table.banco[4][8] == 7;
			}
		});
		assertEquals(0, screen.table.banco[3][8]);
		// banco[7][4] holds the piece the app's cannon moved to (4,7).
		assertEquals(15, screen.table.banco[7][4]);
		assertEquals(R.drawable.default_quanco_14, shadowOf(piece(8, 4).getBackground()).getCreatedFromResId());
		assertEquals("Xin hòa", screen.mTextCenter.getText().toString());
		// a cannon may not pass two pieces onto an empty square, but takes over one
		tap(4, 7);
		tap(4, 2);
		tap(4, 7);
		tap(4, 3);
		// Only the capture reaches bob; the move onto (4,2) is never sent.
		assertTrue(bob.next("CT/107/bob$").startsWith("CT/107/bob$7$4$7$4$3$"));
	}

	@Test
	public void anAcceptedDrawOfferEndsInADraw() throws Exception {
		start();
		// the advisor steps in front of the king, which may then not jump it
		tap(3, 9);
		tap(4, 8);
		bob.next("CT/107/");
		bob.send(G4UMessage.encodeDanhCo("bob", table, 0, 6, 0, 5));
		waitFor("bob's move", new Callable<Boolean>() {
			public Boolean call() {
				return screen.table.banco[4][8] == 7;
			}
		});
		// The king's tap onto (4,7) is refused, so it is selected again and steps sideways to
		// (3,9).
		tap(4, 9);
		tap(4, 7);
		tap(4, 9);
		tap(3, 9);
		assertTrue(bob.next("CT/107/bob$").startsWith("CT/107/bob$0$4$9$3$9$"));
		bob.send(G4UMessage.encodeXinHoaThuaChess("alice", table, "0"));
		assertTrue(dialogText().contains("bob muốn xin hòa?"));
		clickInDialog(R.id.id_button_ok);
		// An accepted draw sends result 0, while resigning below sends 1.
		assertTrue(bob.next("CT/110/").startsWith("CT/110/0/"));
		waitForResult("Hoà");
		// A draw leaves alice's 500000 unchanged, and a loss takes 100 off it.
		assertEquals(500000, server.account("alice").money);
	}

	@Test
	public void resigningEndsInALoss() throws Exception {
		// bob sits first and starts with alice to move; the result board shows alice's king at her side
		bob = bossAt(firstTable("CT"));
		screen = sitAtFirstTable("alice", 5, PlayCotuongGameActivity.class);
		table = "" + StaticInfomationEntity.table_id;
		waitForText("Sẵn Sàng", screen.mTextCenter, "Sẵn Sàng");
		screen.mTextCenter.performClick();
		bob.next("CT/111/");
		bob.send(new G4UMessage().encodeBeginChess("bob", table, "alice"));
		waitForText("Xin thua", screen.mTextRight, "Xin thua");
		screen.mTextRight.performClick();
		assertTrue(bob.next("CT/110/").startsWith("CT/110/1/"));
		waitForResult("Thua");
		assertEquals(500000 - 100, server.account("alice").money);
		assertEquals(1, screen.table.banco[9][4]);
	}
}
