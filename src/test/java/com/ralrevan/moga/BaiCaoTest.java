package com.ralrevan.moga;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralrevan.moga.baicao.PlayBaiCaoGameActivity;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.Table;

@RunWith(RobolectricTestRunner.class)
public class BaiCaoTest extends ServerTestBase {

	@BeforeClass
	public static void settings() {
		System.setProperty("standin.version", "1.0");
	}

	@AfterClass
	public static void clearSettings() {
		System.clearProperty("standin.version");
	}

	@Test
	public void revealAndTheResults() throws Exception {
		SecondPlayer bob = new SecondPlayer("bob");
		Table table = server.rooms.get("BC").get(0).tables.get(0);
		String id = "" + table.id;
		bob.send(G4UMessage.encodeJointGroup("bob", "" + table.room.id, id, "", "BC"));
		bob.next("BC/104/bob/");
		final PlayBaiCaoGameActivity game = findTable(loginAs("alice"), "Bài cào", PlayBaiCaoGameActivity.class);
		clickShownText(game, "Sẵn Sàng");
		bob.next("BC/111/ChangeState/1/alice");
		bob.send("BC/108/DrawCard/bob/" + id + "/bob");
		String[] bobCards = Lib.split(bob.next("BC/108/"), "/");

		waitForText(game, "Hạ Bài");
		clickShownText(game, "Hạ Bài");
		assertTrue(bob.next("BC/404/").startsWith("BC/404/alice/"));
		bob.send("BC/107/bob/" + id + "/" + bobCards[5] + "-" + bobCards[6] + "-" + bobCards[7]);
		bob.next("BC/110/");

		final View results = game.findViewById(R.id.ket_qua);
		waitFor("the results", new Callable<Boolean>() {
			public Boolean call() {
				return results.isShown();
			}
		});
		String text = allText(results);
		assertTrue(text, text.contains("alice") && text.contains("bob") && text.contains("nút") && text.contains("-100"));
		bob.close();
	}
}
