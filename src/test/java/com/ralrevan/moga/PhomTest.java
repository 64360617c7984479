/*
 * Plays one Phỏm round on a fixed deal: bob is boss, alice finds the table through the menu, and
 * the test searches bob's dealt cards for one that forms a meld with two of alice's. bob discards
 * it, alice takes it, and for three more turns bob draws and discards while alice draws and
 * discards a card outside that meld, laying down melds on the last turn. It then checks the
 * results and that a bet raised to $5,000 leaves dave, with $1,000, off the invitation list. Cards
 * are compared as GetBai() * 4 + GetLoaiBai(), the same code Block holds.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevan.entity.Block;
import com.ralrevan.moga.phom.PlayPhomGameActivity;
import com.ralrevan.moga.view.CardPhomView;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Table;

@RunWith(RobolectricTestRunner.class)
public class PhomTest extends ServerTestBase {

	@Override
	protected String seed() {
		// Seed 4 fixes the deal; the search below relies on some card of bob's making a meld with
		// alice's hand.
		return "4";
	}

	@Test
	public void drawDiscardTakeLayDownAndTheResults() throws Exception {
		Table table = firstTable("PH");
		String id = "" + table.id;
		SecondPlayer bob = bossAt(table);
		final PlayPhomGameActivity game = findTable(loginAs("alice"), "Phỏm", PlayPhomGameActivity.class);
		readyAndDeal(game, bob, table);
		// Split on "/", bob's card values sit at indices 5 to 14 of his deal message, which the
		// search loop scans.
		String[] bobHand = Lib.split(bob.next("PH/107/bob/"), "/");
		waitForHand(game, 9);

		// bob discards a card that makes a meld with two of the app's cards
		Block meld = null;
		List<Integer> hand = hand(game);
		// Each of bob's cards is tried with every pair of alice's cards until Block.isPhom accepts
		// three of them.
		for (int c = 5; meld == null && c < 15; c++) {
			for (int i = 0; meld == null && i < hand.size(); i++) {
				for (int k = i + 1; meld == null && k < hand.size(); k++) {
					Block block = new Block();
					block.addVal(Lib.strToInteger(bobHand[c]));
					block.addVal(hand.get(i));
					block.addVal(hand.get(k));
					if (block.isPhom()) meld = block;
				}
			}
		}
		// an unread-mail count in the middle of the round
		bob.send(G4UMessage.encodeSendEmail("bob", "alice", "xin chao"));
		// bob discards the first value of the meld's dash-joined form.
		bob.send("PH/107/bob/" + id + "/" + meld.convertToString().split("-")[0]);
		waitForText(game, "Ăn Gà");
		clickShownText(game, "Ăn Gà");
		// Each alice action is awaited on bob's side, so the next step starts only after the
		// server has relayed it.
		bob.next("PH/107/alice/");
		waitForHand(game, 10);
		discard(game, bob, meld);

		for (int turn = 2; turn <= 4; turn++) {
			// bob sends 301 and reads his new hand from the reply, then discards the card at index
			// 5 for alice to draw after.
			bob.send("PH/301/bob/" + id);
			bobHand = Lib.split(bob.next("PH/107/bob/"), "/");
			bob.send("PH/107/bob/" + id + "/" + bobHand[5]);
			waitForText(game, "Lấy Bài");
			clickShownText(game, "Lấy Bài");
			bob.next("PH/107/alice/");
			waitForHand(game, 10);
			// On the last turn alice lays her melds down before discarding, as the result below
			// expects.
			if (turn == 4) {
				waitForText(game, "Hạ Phỏm");
				clickShownText(game, "Hạ Phỏm");
				bob.next("PH/107/alice/");
				waitForText(game, "Đánh Bài");
			}
			discard(game, bob, meld);
		}
		bob.next("PH/110/");
		String text = resultText(game);
		assertTrue(text, text.contains("alice") && text.contains("bob") && text.contains("Thắng") && text.contains("Thua nhất") && text.contains("-100"));

		// the boss's new bet is the one the invitation list asks for: dave, with $1,000, is left out
		SecondPlayer dave = new SecondPlayer("dave");
		// The boss deposits a new bet of 5000, which the table info text must show in the app's
		// number format.
		bob.send(G4UMessage.encodeDeposite("bob", id, "5000", "PH"));
		waitForText("the new bet", (TextView) game.findViewById(R.id.txtTableInfo2), ", Cược:" + Lib.format("5000", game.pattern));
		gameMenu(game, "moi_nguoi");
		InviteActivity invite = nextActivity(game, InviteActivity.class);
		// Zero friends listed: dave's $1,000 is below the new bet.
		assertEquals(0, ((ListView) invite.findViewById(R.id.listFriend)).getAdapter().getCount());
		dave.close();
		bob.close();
	}

	@Test
	public void anotherPlayerWhoseNameEndsTheAppUsersLeavesAlone() throws Exception {
		// A player whose name ends with the app user's name leaving must not close the app's game
		// screen.
		assertFalse(minhLeavesBaominhsTable("PH", "Phỏm", PlayPhomGameActivity.class).isFinishing());
	}

	/** Taps the first card of the hand outside the meld, then "Đánh Bài". */
	private static void discard(PlayPhomGameActivity game, SecondPlayer bob, Block meld) throws Exception {
		for (CardPhomView card : cardViews(game)) {
			// A card outside the meld is discarded, so the meld stays whole for the lay-down.
			if (!meld.haveCard(card.GetBai() * 4 + card.GetLoaiBai())) {
				card.performClick();
				break;
			}
		}
		clickShownText(game, "Đánh Bài");
		bob.next("PH/107/alice/");
	}

	private static void waitForHand(final PlayPhomGameActivity game, final int size) throws Exception {
		waitFor("a hand of " + size, new Callable<Boolean>() {
			public Boolean call() {
				return hand(game).size() == size;
			}
		});
	}

	private static List<Integer> hand(PlayPhomGameActivity game) {
		List<Integer> codes = new ArrayList<Integer>();
		for (CardPhomView card : cardViews(game)) {
			codes.add(card.GetBai() * 4 + card.GetLoaiBai());
		}
		return codes;
	}

	/** The hand: the cards on the table that take taps. */
	private static List<CardPhomView> cardViews(PlayPhomGameActivity game) {
		List<CardPhomView> cards = new ArrayList<CardPhomView>();
		ViewGroup layout = game.GetTableLayout();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			// Only the hand's cards take taps, which tells them apart from other card views on the
			// table.
			if (view instanceof CardPhomView && view.hasOnClickListeners()) cards.add((CardPhomView) view);
		}
		return cards;
	}
}
