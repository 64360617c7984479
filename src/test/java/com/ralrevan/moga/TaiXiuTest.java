/*
 * Plays Tài Xỉu on the app's screen as alice while a second connection, bob, reads what the server
 * broadcasts, then checks the table against it. In the first test alice stakes on a cell through
 * the bet dialog, and the test waits for bob to see the bet and the round's end. It then reads the
 * dice faces from the die views' backgrounds and works out which cells must be highlighted, and
 * checks the money on the server and on screen. In the second test the table's boss changes the
 * bet from the game menu.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevan.moga.taixiu.PlayTaiXiuGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TaiXiuTest extends ServerTestBase {
	private PlayTaiXiuGameActivity screen;
	/**
	 * Closed after each test when set, so no connection is left open between tests.
	 */
	private SecondPlayer bob;

	/** Rounds of six seconds: a pause, then the betting. */
	@Before
	@Override
	public void startServer() throws Exception {
		// The property is set only while the server starts and is cleared in finally, so it does
		// not reach later tests even if start-up throws.
		System.setProperty("standin.taixiu.seconds", "6");
		try {
			super.startServer();
		} finally {
			System.clearProperty("standin.taixiu.seconds");
		}
	}

	@After
	public void closeSecondPlayer() throws Exception {
		if (bob != null) bob.close();
	}

	/**
	 * Gives the drawable resource the view's background was made from, or 0 when it has none, so
	 * dice faces and highlighted cells can be compared by resource id.
	 */
	private int background(View view) {
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aRoundTakesBetsAndPaysTheWinningCells() throws Exception {
		screen = sitAtFirstTable("alice", 6, PlayTaiXiuGameActivity.class);
		bob = new SecondPlayer("bob");
		bob.join("TX");
		waitForText("the betting", (TextView) screen.findViewById(R.id.id_thongbao), "Hãy đặt cược");
		View cell = screen.findViewById(R.id.id_linear_cell_2);
		cell.performClick();
		// The dialog opens with a stake of 100 for the tapped cell.
		assertTrue(dialogText().contains("Tiền cược: 100"));
		assertEquals(R.drawable.bg_tx_tai, shadowOf(((ImageView) latestDialog().findViewById(R.id.selectedCellImage)).getDrawable()).getCreatedFromResId());
		// The two buttons, in this order, bring the stake to 600.
		latestDialog().findViewById(R.id.id_datcuoc_3).performClick();
		latestDialog().findViewById(R.id.id_datcuoc_1).performClick();
		assertEquals("600", ((EditText) latestDialog().findViewById(R.id.id_tiencuoc)).getText().toString());
		clickInDialog(R.id.id_button_ok);
		// bob must see alice's bet as user, cell and amount: cell 2 for 600.
		assertEquals("TX/720/alice/2/600", bob.next("TX/720/"));
		waitForText("the cell total", (TextView) cell.findViewById(R.id.id_text_datcuoc), "6");
		// The dice are read only after bob has received the TX/110 message.
		bob.next("TX/110/");
		waitFor("the dice", new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.id_sucsac_right).isShown() && background(screen.findViewById(R.id.id_sucsac_right)) != 0;
			}
		});
		int[] dice = new int[3];
		int[] ids = { R.id.id_sucsac_left, R.id.id_sucsac_mid, R.id.id_sucsac_right };
		int[] faces = { R.drawable.bg_sucsac_1, R.drawable.bg_sucsac_2, R.drawable.bg_sucsac_3, R.drawable.bg_sucsac_4, R.drawable.bg_sucsac_5,
				R.drawable.bg_sucsac_6 };
		// Each die view maps to face 1..6 by its background, and a die with no matching face stays
		// 0.
		for (int i = 0; i < 3; i++) {
			for (int face = 0; face < 6; face++) {
				if (background(screen.findViewById(ids[i])) == faces[face]) dice[i] = face + 1;
			}
		}
		int total = dice[0] + dice[1] + dice[2];
		// Cell 1 wins on a total of 10 or less and cell 2 above 10. Cells 17..30 win when the
		// total is id - 13, and cells 46..51 win when any die shows id - 45. For dice 2, 3, 6
		// (total 11), cells 2, 24, 47, 48 and 51 are highlighted.
		for (int id = 1; id <= 51; id++) {
			boolean face = id > 45 && (dice[0] == id - 45 || dice[1] == id - 45 || dice[2] == id - 45);
			boolean wins = id == (total <= 10 ? 1 : 2) || (id == total + 13 && id >= 17 && id <= 30) || face;
			View view = screen.findViewById(screen.getResources().getIdentifier("id_linear_cell_" + id, "id", screen.getPackageName()));
			assertEquals("cell " + id + " for dice " + total, wins, background(view) == R.drawable.xml_cell_selected);
		}
		long money = server.account("alice").money;
		// alice staked 600 on cell 2 from 500000, so she ends with 499400 on a total of 10 or less
		// and 500600 above it.
		assertEquals(total <= 10 ? 499400 : 500600, money);
		// Non-digits are stripped so the grouping in the shown money does not matter.
		assertEquals("" + money, screen.ArrUseInforView[0].userTien.getText().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void theBossSetsANewBet() throws Exception {
		screen = sitAtFirstTable("alice", 6, PlayTaiXiuGameActivity.class);
		gameMenu(screen, "dat_cuoc");
		answerDialog("2000");
		waitFor("the new bet", new Callable<Boolean>() {
			public Boolean call() {
				// The bet of 2000 is shown with a dot as the thousands separator.
				return allText(screen.getWindow().getDecorView()).contains("Cược:2.000");
			}
		});
		assertEquals(2000, server.account("alice").table.bet);
	}
}
