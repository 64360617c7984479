package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 * At a Tiến Lên table: alice (the app) is the boss of table 1 in room 1, bob a second player.
 */
@RunWith(RobolectricTestRunner.class)
public class TableActionTest extends ServerTestBase {

	@BeforeClass
	public static void noNewVersion() {
		System.setProperty("standin.version", "1.0");
	}

	@AfterClass
	public static void defaultVersion() {
		System.clearProperty("standin.version");
	}

	PlayTienLenGameActivity game;
	SecondPlayer bob;

	/** Seats alice, then bob, and waits until alice's screen shows bob. */
	void seatBoth() throws Exception {
		game = seatAtTienLenTable("alice");
		bob = new SecondPlayer("bob");
		bob.send("104/JointGroup/bob/1/1/");
		bob.waitFor("104/bob");
		waitFor("bob on alice's screen", new Callable<Boolean>() {
			public Boolean call() {
				return game.table.arrPerson.size() == 2;
			}
		});
	}

	/** The seat showing the user's name. */
	com.ralrevan.moga.view.UseInforView seatOf(String user) {
		for (int i = 0; i < game.ArrUseInforView.length; i++) {
			if (user.equals(game.ArrUseInforView[i].userName.getText().toString())) return game.ArrUseInforView[i];
		}
		throw new AssertionError("no seat for " + user);
	}

	@Test
	public void readyOfTheSecondPlayerShowsAndTheBossMayDeal() throws Exception {
		seatBoth();
		bob.send("111/ChangeState/bob/1");
		waitFor("Chia bài", new Callable<Boolean>() {
			public Boolean call() {
				return "Chia bài".equals(game.mTextCenter.getText().toString());
			}
		});
		assertEquals(R.drawable.icon_ready, shadowOf(seatOf("bob").userStateImage.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.boss, shadowOf(seatOf("alice").userStateImage.getBackground()).getCreatedFromResId());
	}
}
