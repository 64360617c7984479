/*
 * Plays one Mậu Binh round on a fixed deal: bob is boss of the first table, alice sits, both get
 * ready and are dealt, then alice swaps two cards, declares done, undoes, lets the app arrange the
 * hand and declares again. bob sends back his dealt hand unchanged as his arrangement, and the
 * test checks the server's result message, the result screen and alice's balance. hand reads each
 * card's image name and handCards orders the tappable card buttons by row, then by x.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.ralrevan.moga.baibinh.PlayPokerVNGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Table;

@RunWith(RobolectricTestRunner.class)
public class MauBinhTest extends ServerTestBase {

	@Override
	protected String seed() {
		// Seed 5 fixes the deal, so the card order in the comments and the result string below
		// hold only for it.
		return "5";
	}

	@Test
	public void swapArrangeUndoAutoArrangeAndTheResults() throws Exception {
		Table table = firstTable("PV");
		SecondPlayer bob = bossAt(table);
		final PlayPokerVNGameActivity game = sitAtFirstTable("alice", 4, PlayPokerVNGameActivity.class);
		readyAndDeal(game, bob, table);
		// bob's deal message is kept to send his thirteen cards back unchanged.
		String bobHand = bob.next("PV/108/");
		waitForText(game, "Xếp Xong");
		settle();
		// seed 5: alice holds 3 4 5 6 6 8 8 8 Q K A A 2, bob 3 3 4 4 5 5 10 J J Q Q A 2
		List<String> dealt = hand(game);
		handCards(game).get(0).performClick();
		// Tapping the first card and then the last swaps them, as the list swap below expects.
		handCards(game).get(12).performClick();
		settle();
		List<String> swapped = new ArrayList<String>(dealt);
		Collections.swap(swapped, 0, 12);
		assertEquals(swapped, hand(game));
		clickText(game.mTextRight, "Xếp Xong");
		// Done is sent as 1 with the player's name; undo is sent as 0 with no name.
		assertEquals("PV/404/alice/" + table.id + "/1/alice", bob.next("PV/404/"));
		waitForText(game, "Xếp Lại");
		clickText(game.mTextRight, "Xếp Lại");
		assertEquals("PV/404/alice/" + table.id + "/0", bob.next("PV/404/"));
		waitForText(game, "Tự Xếp Bài");
		clickText(game.mTextCenter, "Tự Xếp Bài");
		// poker order, lowest in front: 2 3 4 | 5 6 6 8 8 | 8 Q K A A
		waitFor("the arranged hand", new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = hand(game);
				// Auto-arranged, the lowest card comes first and the ace last.
				return shown.size() == 13 && shown.get(0).endsWith("_2") && shown.get(12).endsWith("_a");
			}
		});
		settle();
		clickText(game.mTextRight, "Xếp Xong");
		bob.next("PV/404/alice/" + table.id + "/1/alice");
		// The thirteen card values follow "/1/13/" in the deal message; joined with dashes they
		// are sent as bob's arrangement.
		String block = bobHand.substring(bobHand.indexOf("/1/13/") + 6).replace('/', '-');
		bob.send("PV/107/bob/" + table.id + "/" + block);
		// rows: alice high card, two pairs, pair of A; bob pair of 3, pair of 5, pair of Q
		assertTrue(bob.next("PV/110/").contains("+alice+19+48+3+6+9+13+14+20+21+22+37+40+46+47+0+999+2+1001+1+1001+"));
		String results = resultText(game);
		assertTrue(results, results.contains("alice 100 Thắng") && results.contains("bob -100 Thua"));
		// Winning 100 lifts alice from 500000 to 500100.
		assertEquals(500100, server.account("alice").money);
		bob.close();
	}

	/** Lets the deal and swap animations end. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** The card images of the app's hand in display order: front row, middle row, back row. */
	private static List<String> hand(Game4uActivity game) {
		List<String> names = new ArrayList<String>();
		List<View> cards = handCards(game);
		for (int i = 0; i < cards.size(); i++) {
			names.add(context().getResources().getResourceEntryName(shadowOf(cards.get(i).getBackground()).getCreatedFromResId()));
		}
		return names;
	}

	/** The shown card buttons one can tap, ordered by row, then left to right. */
	private static List<View> handCards(Game4uActivity game) {
		List<View> cards = new ArrayList<View>();
		for (int i = 0; i < game.mAbsoluteFullTable.getChildCount(); i++) {
			View view = game.mAbsoluteFullTable.getChildAt(i);
			if (view instanceof ImageButton && view.isShown() && view.hasOnClickListeners()) cards.add(view);
		}
		Collections.sort(cards, new Comparator<View>() {
			public int compare(View a, View b) {
				AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) a.getLayoutParams();
				AbsoluteLayout.LayoutParams q = (AbsoluteLayout.LayoutParams) b.getLayoutParams();
				// Row index from position, e.g. y = 190 with height 95 gives row 2, rounding off
				// small offsets.
				int rowA = Math.round(p.y / (float) p.height);
				int rowB = Math.round(q.y / (float) q.height);
				return rowA != rowB ? rowA - rowB : p.x - q.x;
			}
		});
		return cards;
	}
}
