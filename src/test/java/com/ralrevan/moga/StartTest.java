/*
 * Checks the splash screen's connection to the game server. A running server leads to the login
 * screen with its four buttons shown. A stopped one leads to a retry-or-quit dialog that keeps
 * retrying until the server is back. Destroying the splash ends its connecting thread.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	@Test
	public void splashConnectsAndOpensTheLoginScreen() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		LoginActivity login = nextActivity(splash, LoginActivity.class);
		// The splash leaves the static socketManager connected for the screens that follow it.
		assertTrue(Game4uActivity.socketManager.isConnected);
		assertNotNull((EditText) login.findViewById(R.id.tb_login_edit_user));
		assertNotNull((EditText) login.findViewById(R.id.tb_login_edit_pass));
		for (int id : new int[] { R.id.tb_login_button_login, R.id.tb_login_button_login_by_dukhach, R.id.tb_login_button_register,
				R.id.id_facebook_login }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}

	@Test
	public void withNoServerTheSplashOffersToRetryOrQuit() throws Exception {
		server.stop();
		// Nulling the field keeps the @After teardown from stopping the server a second time; a
		// later startServer assigns a new one, which teardown then stops.
		server = null;
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		String text = dialogText();
		assertTrue(text, text.contains("Tiếp tục"));
		assertTrue(text, text.contains("Thoát"));
		assertFalse(allText(splash.getWindow().getDecorView()).contains("Kết nối lại"));
		// Tiếp tục with the server still down: the tapped dialog closes, a new attempt shows another
		clickInDialog(R.id.id_button_ok);
		dialogSaying("Tiếp tục");
		// Restarting on the same port lets the next Tiếp tục reach the server.
		startServer();
		clickInDialog(R.id.id_button_ok);
		nextActivity(splash, LoginActivity.class);
	}

	@Test
	public void leavingTheSplashStopsItsConnectingThread() throws Exception {
		server.stop();
		server = null;
		ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		dialogSaying("Tiếp tục");
		controller.pause().stop().destroy();
		// join waits up to five seconds for the thread to end after destroy, so a thread that kept
		// retrying fails the isAlive check.
		controller.get().splashScreen.join(5000);
		assertFalse(controller.get().splashScreen.isAlive());
	}
}
