/*
 * Plays one Tiến Lên round from the app as alice against bob, the boss, on a second connection,
 * with a fixed seed so the deal repeats. After bob deals and leads, the test checks that an
 * invalid selection is refused without changing the turn or the hand. Alice then plays single
 * cards while bob passes each turn, until her hand is empty. It ends by checking the results,
 * dismissing them and readying for the next round.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;
import com.ralrevan.moga.view.CardView;
import com.ralrevan.util.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.Table;

@RunWith(RobolectricTestRunner.class)
public class TienLenTest extends ServerTestBase {

	@Override
	protected String seed() {
		// Fixed so both hands come out the same in every run.
		return "7";
	}

	@Test
	public void aRoundFromTheDealToTheResults() throws Exception {
		Table table = firstTable("TL");
		SecondPlayer bob = bossAt(table);
		final PlayTienLenGameActivity game = findTable(loginAs("alice"), "Tiến lên", PlayTienLenGameActivity.class);
		readyAndDeal(game, bob, table);
		// bob's own deal message, cut at '/'; its fifth field is what bob plays next.
		String[] bobHand = Lib.split(bob.next("108/"), "/");
		waitFor("the deal", new Callable<Boolean>() {
			public Boolean call() {
				return game.userCard != null && game.userCard.size() == 13;
			}
		});
		bob.send("107/bob/1/" + bobHand[4]);
		bob.next("107/bob/");
		waitForTurn(game);

		// the lowest and the highest card are no block: nothing goes out
		select(game, 0);
		select(game, 12);
		clickShownText(game, "Đánh Bài");
		// a sent play clears the turn at once; a refused one leaves it and the hand as they were
		assertEquals("alice", game.table.flag);
		assertEquals(13, game.userCard.size());
		select(game, 12);
		clickShownText(game, "Đánh Bài");
		assertTrue(bob.next("107/").startsWith("107/alice/"));
		waitFor("the hand after the play", new Callable<Boolean>() {
			public Boolean call() {
				return game.userCard.size() == 12;
			}
		});

		while (true) {
			bob.send("109/bob/1");
			waitForTurn(game);
			// Read before the play, because the hand shrinks once alice plays.
			boolean last = game.userCard.size() == 1;
			select(game, 0);
			clickShownText(game, "Đánh Bài");
			// The loop ends only after bob has seen alice's last card.
			bob.next("107/alice/");
			if (last) break;
		}
		bob.next("110/0/");
		String text = resultText(game);
		assertTrue(text, text.contains("alice 100") && text.contains("bob -100"));

		game.mResultLayout.performClick();
		assertTrue(!game.mResultLayout.isShown());
		clickShownText(game, "Tiếp Tục");
		clickShownText(game, "Sẵn Sàng");
		bob.next("111/ChangeState/1/alice");
		bob.close();
	}

	private static void waitForTurn(final PlayTienLenGameActivity game) throws Exception {
		waitFor("the app's turn", new Callable<Boolean>() {
			public Boolean call() {
				// It is alice's turn only when the flag names her and the centre label offers the
				// play button.
				return "alice".equals(game.table.flag) && game.mTextCenter.isShown() && "Đánh Bài".equals(game.mTextCenter.getText().toString());
			}
		});
	}

	/** Taps the card at index in the app's hand. */
	private static void select(PlayTienLenGameActivity game, int index) throws Exception {
		// arrCardView is not accessible from here, so it is read by reflection.
		Field cards = PlayTienLenGameActivity.class.getDeclaredField("arrCardView");
		cards.setAccessible(true);
		((CardView[]) cards.get(game))[index].cardview.performClick();
	}
}
