package com.ralrevan.moga;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrevan.moga.baicao.PlayBaiCaoGameActivity;
import com.ralrevan.util.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Table;

@RunWith(RobolectricTestRunner.class)
public class BaiCaoTest extends ServerTestBase {

	@Override
	protected String seed() {
		// The scores asserted below hold only for the deal this seed gives.
		return "1";
	}

	@Test
	public void revealAndTheResults() throws Exception {
		Table table = firstTable("BC");
		String id = "" + table.id;
		SecondPlayer bob = bossAt(table);
		PlayBaiCaoGameActivity game = findTable(loginAs("alice"), "Bài cào", PlayBaiCaoGameActivity.class);
		readyAndDeal(game, bob, table);
		// Fields 5 to 7 of bob's 108 message are sent back below as his three revealed cards.
		String[] bobCards = Lib.split(bob.next("BC/108/"), "/");

		waitForText(game, "Hạ Bài");
		clickShownText(game, "Hạ Bài");
		// Bob reveals only after alice's reveal has reached him.
		assertTrue(bob.next("BC/404/").startsWith("BC/404/alice/"));
		bob.send("BC/107/bob/" + id + "/" + bobCards[5] + "-" + bobCards[6] + "-" + bobCards[7]);
		bob.next("BC/110/");
		String text = resultText(game);
		assertTrue(text, text.contains("bob 100 7 nút") && text.contains("alice -100 0 nút"));
		bob.close();
	}

	@Test
	public void anotherPlayerWhoseNameEndsTheAppUsersLeavesAlone() throws Exception {
		assertFalse(minhLeavesBaominhsTable("BC", "Bài cào", PlayBaiCaoGameActivity.class).isFinishing());
	}
}
