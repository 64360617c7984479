/*
 * Plays Xì Dách rounds with alice on the app and bob on a second connection, using a fixed seed so
 * both hands repeat. In the first test bob is the boss: alice draws and lays down her hand, bob
 * reveals, and the test checks the results text, the shown cards and both balances. In the second
 * test alice is the boss: she deals, bob draws and lays down, and tapping one of bob's cards sends
 * the reveal. Card views are found on the table by the prefix of their text.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.view.CardXiDachView;
import com.ralrevan.moga.xidach.PlayXiDachGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.Table;

@RunWith(RobolectricTestRunner.class)
public class XiDachTest extends ServerTestBase {

	@Override
	protected String seed() {
		return "22";
	}

	@Test
	public void drawLayDownTheBossRevealsAndTheResultsShow() throws Exception {
		Table table = firstTable("XD");
		SecondPlayer bob = bossAt(table);
		final PlayXiDachGameActivity game = sitAtFirstTable("alice", 3, PlayXiDachGameActivity.class);
		// The table image is checked before the deal.
		assertEquals(R.drawable.table_tapsu, shadowOf(game.loTableImage.getBackground()).getCreatedFromResId());
		readyAndDeal(game, bob, table);
		// seed 22: alice holds 7 and 5 (12 points) and draws an 8; bob holds 9 and J (19)
		waitForText(game, "Lấy Bài");
		clickText(game.mTextRight, "Lấy Bài");
		// The draw is the 107 message under alice's name.
		assertTrue(bob.next("XD/107/alice/").endsWith("/3/52/52/52"));
		waitFor("the drawn 8 in alice's hand", showsCard(game, "Bai: 5, Loai:0,"));
		// Counts only shown card views, so cards hidden on the table do not count.
		assertEquals("alice's three cards and bob's two backs, each once", 5, cards(game));
		clickText(game.mTextCenter, "Hạ Bài");
		assertTrue(bob.next("XD/404/alice/").contains("+alice+3+16+8+20++3+"));
		// Both action labels are empty once alice has nothing left to do this round.
		waitFor("the turn passes to the boss", new Callable<Boolean>() {
			public Boolean call() {
				return game.mTextCenter.getText().length() == 0 && game.mTextRight.getText().length() == 0;
			}
		});
		// The reveal (XD/450) is sent by the boss, naming the table and the player revealed.
		bob.send("XD/450/bob/" + table.id + "/alice");
		assertTrue(bob.next("XD/450/alice/").contains("+alice+3+16+8+20+Th"));
		String results = resultText(game);
		waitFor("bob's 9 and J face up", showsCard(game, "Bai: 8, Loai:1,"));
		assertTrue(results, results.contains("alice 100 Thắng") && results.contains("bob -100 Thua"));
		assertEquals("Tiếp Tục", game.mTextCenter.getText().toString());
		// The bet of 100 moves from bob to alice: 500000 + 100 and 300000 - 100.
		assertEquals(500100, server.account("alice").money);
		assertEquals(299900, server.account("bob").money);
		bob.close();
	}

	@Test
	public void theAppAsBossRevealsALaidDownHandByTappingIt() throws Exception {
		PlayXiDachGameActivity game = sitAtFirstTable("alice", 3, PlayXiDachGameActivity.class);
		SecondPlayer bob = new SecondPlayer("bob");
		bob.join("XD");
		// Marks bob as ready so the app, as boss, is offered the deal.
		bob.send("XD/111/ChangeState/bob/" + StaticInfomationEntity.table_id);
		waitForText(game, "Chia bài");
		clickText(game.mTextCenter, "Chia bài");
		// seed 22: bob holds 7 and 5 and draws an 8 (20); alice, the boss, holds 9 and J (19)
		bob.next("XD/108/");
		bob.send("XD/301/bob/" + StaticInfomationEntity.table_id);
		bob.next("XD/107/bob/");
		bob.send("XD/107/bob/" + StaticInfomationEntity.table_id + "/16-8-20");
		bob.next("XD/404/bob/");
		waitFor("bob's laid-down hand", showsCard(game, "Bai: 13,"));
		for (int i = 0; i < game.mAbsoluteFullTable.getChildCount(); i++) {
			View card = game.mAbsoluteFullTable.getChildAt(i);
			// Only the first shown match is tapped, so exactly one reveal goes out.
			if (card instanceof CardXiDachView && card.isShown() && card.toString().startsWith("Bai: 13,")) {
				card.performClick();
				break;
			}
		}
		assertTrue(bob.next("XD/450/bob/").contains("+bob+3+16+8+20+Th"));
		String results = resultText(game);
		assertTrue(results, results.contains("bob 100 Thắng") && results.contains("alice -100 Thua"));
		bob.close();
	}

	/** The card views shown on the table. */
	private static int cards(Game4uActivity game) {
		int n = 0;
		for (int i = 0; i < game.mAbsoluteFullTable.getChildCount(); i++) {
			View view = game.mAbsoluteFullTable.getChildAt(i);
			if (view instanceof CardXiDachView && view.isShown()) n++;
		}
		return n;
	}

	/** A card view on the table whose text (rank, suit) starts so. */
	private static Callable<Boolean> showsCard(final Game4uActivity game, final String card) {
		return new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < game.mAbsoluteFullTable.getChildCount(); i++) {
					View view = game.mAbsoluteFullTable.getChildAt(i);
					if (view instanceof CardXiDachView && view.isShown() && view.toString().startsWith(card)) return true;
				}
				return false;
			}
		};
	}
}
