/*
 * Robolectric tests that drive the account screens against the test server from ServerTestBase:
 * logging in, the login lock after failures, guest and Facebook logins, registering, recovering a
 * password, logging out and quitting. Each test opens screens through the base-class helpers,
 * types into fields, clicks views and answers dialogs. It then checks the next started activity,
 * toasts, shown views or the server's account state. The Before and After methods reset the static
 * confirm list and the Facebook session, so no test sees another test's state.
 */
package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.ralrevan.entity.StaticInfomationEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Log in, guest, remember password, login lock, register, forgot password, Facebook, log out and quit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

	@Before
	public void nobodyAskedYet() {
		// listUserConfirm is static, so entries left by one test would otherwise carry into the
		// next.
		StaticInfomationEntity.listUserConfirm.clear();
	}

	@After
	public void signOutOfFacebook() {
		// The Facebook token and profile are static SDK state. Clearing them keeps a signed-in
		// profile from reaching tests such as withNoFacebookProfileNothingIsSent.
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	// ------------------------------------------------------------------ log in

	@Test
	public void aGoodPasswordOpensTheMainMenuWithTheNameAndMoney() throws Exception {
		MainMenuActivity menu = logIn("alice", "123456");
		assertEquals("Alice", text(menu, R.id.tb_main_textview_username));
		// The money shows with '.' between groups of three digits.
		assertEquals("500.000", text(menu, R.id.tb_main_textview_prices));
	}

	@Test
	public void theFourthFailureLocksTheLoginAndANewLoginScreenStaysLocked() throws Exception {
		// each lock task waits out the 30 minutes: on threads of its own, not on the shared serial executor
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				Thread thread = new Thread(task, "login-lock");
				// Daemon threads let the test JVM exit while a lock task is still waiting out its
				// time.
				thread.setDaemon(true);
				thread.start();
			}
		});
		final LoginActivity login = loginScreen();
		type(login, "bob", "wrong");
		for (int i = 1; i <= 4; i++) {
			// Only the first attempt asks whether to remember the password, and it is answered no.
			// Later attempts expect no question. Attempts 1 to 3 each show a failure dialog that
			// is dismissed, and the fourth locks instead.
			clickLogin(login, i == 1 ? Boolean.FALSE : null);
			if (i < 4) {
				dialogSaying("Đăng nhập thất bại");
				clickInDialog(R.id.id_button_ok);
			}
		}
		// The lock is applied in the background, so the test polls until the user field is hidden
		// rather than checking at once.
		waitFor("the fields hidden", new Callable<Boolean>() {
			public Boolean call() {
				return !login.findViewById(R.id.tb_login_edit_user).isShown();
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().contains("khoá chức năng Đăng nhập trong 30 phút"));
		// A fresh login screen still hides the login button and password field, so the lock
		// outlives the screen that set it.
		LoginActivity next = loginScreen();
		assertFalse(next.findViewById(R.id.tb_login_button_login).isShown());
		assertFalse(next.findViewById(R.id.tb_login_edit_pass).isShown());
	}

	@Test
	public void guestLogsInUnderAFreshGuestName() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.tb_login_button_login_by_dukhach);
		MainMenuActivity menu = nextActivity(login, MainMenuActivity.class);
		// The account name starts with "guest", while the menu shows the display name "Du Khách".
		assertTrue(StaticInfomationEntity.user_name.startsWith("guest"));
		assertEquals("Du Khách", text(menu, R.id.tb_main_textview_username));
	}

	@Test
	public void aRememberedPasswordFillsTheNextLoginScreen() throws Exception {
		LoginActivity login = loginScreen();
		type(login, "carol", "123456");
		// Answering yes to the remember question is what makes the next screen fill both fields
		// and tick the checkbox.
		clickLogin(login, true);
		nextActivity(login, MainMenuActivity.class);
		LoginActivity next = loginScreen();
		assertEquals("carol", text(next, R.id.tb_login_edit_user));
		assertEquals("123456", text(next, R.id.tb_login_edit_pass));
		assertTrue(((CheckBox) next.findViewById(R.id.id_check_luu_mat_khau)).isChecked());
	}

	@Test
	public void anUnrememberedPasswordIsNotFilledIn() throws Exception {
		// logIn answers no to the remember question, so only the name comes back on the next
		// screen.
		logIn("carol", "123456");
		LoginActivity next = loginScreen();
		assertEquals("carol", text(next, R.id.tb_login_edit_user));
		assertEquals("", text(next, R.id.tb_login_edit_pass));
	}

	// ------------------------------------------------------------------ register and forgot password

	@Test
	public void aNewNameRegistersAndThenLogsIn() throws Exception {
		RegisterActivity register = registerScreen();
		fillRegister(register, "nguyenvan", "abc123");
		LoginActivity login = nextActivity(register, LoginActivity.class);
		// Success returns to the login screen with a toast, and the new account then logs in with
		// the same password.
		assertEquals("Đăng ký tài khoản thành công.", ShadowToast.getTextOfLatestToast());
		type(login, "nguyenvan", "abc123");
		clickLogin(login, false);
		assertEquals("nguyenvan", text(nextActivity(login, MainMenuActivity.class), R.id.tb_main_textview_username));
	}

	@Test
	public void aTakenNameShowsTheError() throws Exception {
		RegisterActivity register = registerScreen();
		fillRegister(register, "alice", "abc123");
		waitForToastWith("Tên tài khoản đã tồn tại");
		// No started activity means the register screen stayed open after the error.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aNameUnderFourCharactersIsRefusedOnScreen() throws Exception {
		RegisterActivity register = registerScreen();
		// A three-letter name is refused before anything is sent, so no progress dialog is left
		// showing.
		fillRegister(register, "abc", "abc123");
		assertEquals(register.getString(R.string.login_username_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isShowProgressDialog());
	}

	@Test
	public void theRightSecretGivesANewPasswordThatLogsIn() throws Exception {
		// The login screen is reached through the splash screen here, as the app opens it.
		LoginActivity login = connectedLoginScreen();
		ForgotActivity forgot = forgotScreen(login, "alice", "123456");
		String shown = dialogSaying("Mật khẩu mới là: ");
		// The new password sits between ": " and the next line break of the dialog text. For
		// example, "Mật khẩu mới là: x7k2\n..." gives "x7k2".
		String password = shown.substring(shown.indexOf(": ") + 2, shown.indexOf('\n', shown.indexOf(": ")));
		clickInDialog(R.id.id_button_ok);
		click(forgot, R.id.tb_forget_pass_button_back);
		// Back finishes the forgot screen, leaving the login screen the test still holds.
		assertTrue(forgot.isFinishing());
		type(login, "alice", password);
		clickLogin(login, false);
		assertEquals("Alice", text(nextActivity(login, MainMenuActivity.class), R.id.tb_main_textview_username));
	}

	@Test
	public void aWrongSecretShowsTheError() throws Exception {
		forgotScreen(connectedLoginScreen(), "alice", "654321");
		dialogSaying("Mã số bí mật không đúng!");
	}

	// ------------------------------------------------------------------ Facebook

	@Test
	public void theFacebookButtonLogsInAsTheProfile() throws Exception {
		// The button path gets both a token and a profile. The game account becomes the profile id
		// plus "@", so "1001" logs in as "1001@".
		AccessToken.setCurrentAccessToken(new AccessToken(Collections.singleton("public_profile")));
		Profile.setCurrentProfile(new Profile("1001", "Trần Thị Facebook", Uri.parse("https://facebook.example/1001")));
		LoginActivity login = loginScreen();
		click(login, R.id.id_facebook_login);
		MainMenuActivity menu = nextActivity(login, MainMenuActivity.class);
		assertEquals("1001@", StaticInfomationEntity.user_name);
		assertEquals("Trần Thị Facebook", text(menu, R.id.tb_main_textview_username));
	}

	@Test
	public void theFacebookScreenLogsInAsTheProfile() throws Exception {
		// Only a profile is set, no token. The "Facebook" text opens HelloFacebookSampleActivity,
		// which logs in as the profile and finishes itself.
		Profile.setCurrentProfile(new Profile("1002", "Lê Văn Facebook", Uri.parse("https://facebook.example/1002")));
		LoginActivity login = loginScreen();
		clickShownText(login, "Facebook");
		HelloFacebookSampleActivity hello = nextActivity(login, HelloFacebookSampleActivity.class);
		assertTrue(hello.isFinishing());
		assertEquals("Lê Văn Facebook", text(nextActivity(login, MainMenuActivity.class), R.id.tb_main_textview_username));
	}

	@Test
	public void withNoFacebookProfileNothingIsSent() throws Exception {
		LoginActivity login = loginScreen();
		// With neither token nor profile, both paths are tried. The greeting screen shows the
		// plain hello and stays open, no progress dialog shows, and the socket stays unconnected.
		click(login, R.id.id_facebook_login);
		clickShownText(login, "Facebook");
		HelloFacebookSampleActivity hello = nextActivity(login, HelloFacebookSampleActivity.class);
		assertEquals(hello.getString(R.string.hello), text(hello, R.id.greeting));
		assertFalse(hello.isFinishing());
		assertFalse(login.isShowProgressDialog());
		assertFalse(Game4uActivity.socketManager.isConnected);
	}

	// ------------------------------------------------------------------ main menu: log out, quit

	@Test
	public void logOutReturnsToTheLoginScreen() throws Exception {
		MainMenuActivity menu = logIn("alice", "123456");
		// Back on the main menu asks whether to log out instead of closing at once.
		pressBack(menu);
		dialogSaying("Bạn có muốn đăng xuất?");
		assertFalse(menu.isFinishing());
		clickInDialog(R.id.id_button_ok);
		LoginActivity login = nextActivity(menu, LoginActivity.class);
		assertTrue(menu.isFinishing());
		// The logout reaches the server asynchronously, so the test waits until the account is
		// offline.
		waitForOffline("alice");
		assertEquals("alice", text(login, R.id.tb_login_edit_user));
		pressBack(login);
		dialogSaying("Bạn có muốn thoát game?");
		assertFalse(login.isFinishing());
		// Cancel on the quit question keeps the login screen open for the reconnect check below.
		clickInDialog(R.id.id_button_cancel);
		// the server is down at the login: its dialog's Tiếp tục, once the server is up, logs in
		server.stop();
		type(login, "alice", "123456");
		clickLogin(login, null);
		dialogSaying("Tiếp tục");
		startServer();
		clickInDialog(R.id.id_button_ok);
		nextActivity(login, MainMenuActivity.class);
	}

	@Test
	public void quitClosesTheConnection() throws Exception {
		MainMenuActivity menu = logIn("alice", "123456");
		clickShownText(menu, "Thoát");
		dialogSaying("Bạn có muốn thoát game?");
		clickInDialog(R.id.id_button_ok);
		// Quitting sets the shared socket manager to null, and the server then sees the account go
		// offline.
		assertNull(Game4uActivity.socketManager);
		waitForOffline("alice");
		assertTrue(menu.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in from a new login screen, not remembering the password, and returns the main menu. */
	private static MainMenuActivity logIn(String user, String password) throws Exception {
		LoginActivity login = loginScreen();
		type(login, user, password);
		clickLogin(login, false);
		return nextActivity(login, MainMenuActivity.class);
	}

	/** A login screen whose socket is up, as the splash leaves it. */
	/** The login screen as the app opens it: the splash connects first. */
	private static LoginActivity connectedLoginScreen() throws Exception {
		// setup runs the splash through create, start and resume, and the login screen it starts
		// is taken from it.
		return nextActivity(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), LoginActivity.class);
	}

	private static RegisterActivity registerScreen() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.tb_login_button_register);
		return nextActivity(login, RegisterActivity.class);
	}

	/**
	 * The same password goes into the password and confirmation fields, so only the name decides
	 * the outcome.
	 */
	private static void fillRegister(RegisterActivity register, String user, String password) {
		((EditText) register.findViewById(R.id.tb_register_edit_email)).setText(user);
		((EditText) register.findViewById(R.id.tb_register_edit_pass)).setText(password);
		((EditText) register.findViewById(R.id.txtConPass)).setText(password);
		click(register, R.id.tb_register_button_register);
	}

	/** Types the name on the login screen, opens "Quên mật khẩu?" and sends the secret code. */
	private static ForgotActivity forgotScreen(LoginActivity login, String user, String secret) throws Exception {
		((EditText) login.findViewById(R.id.tb_login_edit_user)).setText(user);
		clickShownText(login, "Quên mật khẩu?");
		ForgotActivity forgot = nextActivity(login, ForgotActivity.class);
		// The forgot screen must carry over the name typed on the login screen.
		assertEquals(user, text(forgot, R.id.tb_forget_pass_edit_email));
		((EditText) forgot.findViewById(R.id.txtCodeSecret)).setText(secret);
		click(forgot, R.id.tb_forget_pass_button_send);
		return forgot;
	}

	private void waitForOffline(final String user) throws Exception {
		waitFor(user + " offline", new Callable<Boolean>() {
			public Boolean call() {
				// The server's accounts are read under the server's lock, since the waiting thread
				// and the server touch them separately.
				synchronized (server) {
					return !server.accounts.get(user).online();
				}
			}
		});
	}

	/** Clicks "Đăng nhập" and answers the remember-password question when it is asked (remember not null). */
	private static void clickLogin(LoginActivity login, Boolean remember) throws Exception {
		click(login, R.id.tb_login_button_login);
		if (remember != null) {
			// When remember is given, the dialog must mention saving the password, and OK or
			// Cancel answers it.
			assertTrue(dialogText().contains("lưu mật khẩu"));
			clickInDialog(remember ? R.id.id_button_ok : R.id.id_button_cancel);
		}
	}

	/** Presses Back as a phone sends it: key down, then key up. */
	private static void pressBack(Activity activity) {
		// The down and the up event are both sent, as a phone does, so a screen that reacts to
		// either one sees the press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so a missing handler
		// fails the test here.
		assertTrue(activity.findViewById(id).performClick());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
