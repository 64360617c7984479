/*
 * Plays one Bài cào round between the app, logged in as alice, and a SecondPlayer, bob, who holds
 * the table and answers over the text protocol. It then checks the result text, and checks that a
 * screen rebuilt from saved state shows the same cards, using the sorted card-image names
 * collected by shownCards and addShownCards.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevan.moga.baicao.CardBaiCaoView;
import com.ralrevan.moga.baicao.PlayBaiCaoGameActivity;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Table;

@RunWith(RobolectricTestRunner.class)
public class BaiCaoTest extends ServerTestBase {

	/**
	 * A fixed seed for the base class, the same on every run.
	 */
	@Override
	protected String seed() {
		return "1";
	}

	@Test
	public void revealAndTheResults() throws Exception {
		Table table = firstTable("BC");
		String id = "" + table.id;
		SecondPlayer bob = bossAt(table);
		PlayBaiCaoGameActivity game = findTable(loginAs("alice"), "Bài cào", PlayBaiCaoGameActivity.class);
		readyAndDeal(game, bob, table);
		// The message bob receives with this prefix, split on "/"; its entries at indexes 5, 6 and
		// 7 are the three cards bob shows later.
		String[] bobCards = Lib.split(bob.next("BC/108/"), "/");

		waitForText(game, "Hạ Bài");
		clickShownText(game, "Hạ Bài");
		assertTrue(bob.next("BC/404/").startsWith("BC/404/alice/"));
		// Bob shows those three cards, joined by "-", in a message that also carries his name and
		// the table id.
		bob.send("BC/107/bob/" + id + "/" + bobCards[5] + "-" + bobCards[6] + "-" + bobCards[7]);
		bob.next("BC/110/");
		String text = resultText(game);
		assertTrue(text, text.contains("bob 100 7 nút") && text.contains("alice -100 0 nút"));
		// turned, the screen comes back from its saved state with the same cards shown
		Bundle saved = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(game, saved);
		// setup(saved) takes the new screen from create to resume with the saved bundle, using the
		// first screen's intent.
		PlayBaiCaoGameActivity turned = Robolectric.buildActivity(PlayBaiCaoGameActivity.class, game.getIntent()).setup(saved).get();
		assertEquals(shownCards(game), shownCards(turned));
		bob.close();
	}

	@Test
	public void anotherPlayerWhoseNameEndsTheAppUsersLeavesAlone() throws Exception {
		assertFalse(minhLeavesBaominhsTable("BC", "Bài cào", PlayBaiCaoGameActivity.class).isFinishing());
	}

	/** The names of the card images shown on the screen, sorted. */
	static List<String> shownCards(Activity screen) {
		List<String> names = new ArrayList<String>();
		addShownCards((ViewGroup) screen.getWindow().getDecorView(), names);
		// Sorted so the comparison ignores the order of the views in the layout.
		Collections.sort(names);
		return names;
	}

	static void addShownCards(ViewGroup group, List<String> names) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Each visible card view adds a name, an invisible card view is skipped, and any other
			// group is searched recursively.
			if (v instanceof CardBaiCaoView && v.getVisibility() == View.VISIBLE) {
				// The shadow gives the resource id the bitmap was created from, so the card's
				// drawable must be a BitmapDrawable for the cast to hold.
				int id = shadowOf((BitmapDrawable) ((CardBaiCaoView) v).getDrawable()).getCreatedFromResId();
				names.add(v.getResources().getResourceEntryName(id));
			} else if (v instanceof ViewGroup) {
				addShownCards((ViewGroup) v, names);
			}
		}
	}
}
