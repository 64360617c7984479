package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.ralrevan.entity.StaticInfomationEntity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

/** Log in, guest, remember password, login lock, register, forgot password, Facebook, log out and quit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

	@BeforeClass
	public static void noNewVersion() {
		System.setProperty("standin.version", "1.0");
	}

	@AfterClass
	public static void clearVersion() {
		System.clearProperty("standin.version");
	}

	@Before
	public void nobodyAskedYet() {
		StaticInfomationEntity.listUserConfirm.clear();
	}

	@After
	public void signOutOfFacebook() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	// ------------------------------------------------------------------ log in

	@Test
	public void aGoodPasswordOpensTheMainMenuWithTheNameAndMoney() throws Exception {
		MainMenuActivity menu = logIn("alice", "123456");
		assertEquals("Alice", text(menu, R.id.tb_main_textview_username));
		assertEquals("500.000", text(menu, R.id.tb_main_textview_prices));
	}

	@Test
	public void aWrongPasswordShowsTheFailureDialog() throws Exception {
		LoginActivity login = loginScreen();
		type(login, "alice", "wrong");
		clickLogin(login, false);
		assertTrue(dialogSaying("Đăng nhập thất bại").contains("3 lần"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theFourthFailureLocksTheLoginAndANewLoginScreenStaysLocked() throws Exception {
		LoginActivity login = loginScreen();
		type(login, "bob", "wrong");
		for (int i = 1; i <= 4; i++) {
			clickLogin(login, i == 1 ? Boolean.FALSE : null);
			if (i < 4) {
				dialogSaying("Đăng nhập thất bại");
				clickDialogButton(R.id.id_button_ok);
			}
		}
		final LoginActivity first = login;
		waitFor("the fields hidden", new Callable<Boolean>() {
			public Boolean call() {
				return !first.findViewById(R.id.tb_login_edit_user).isShown();
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().contains("30 phút"));
		LoginActivity next = loginScreen();
		assertFalse(next.findViewById(R.id.tb_login_button_login).isShown());
		assertFalse(next.findViewById(R.id.tb_login_edit_pass).isShown());
	}

	@Test
	public void guestLogsInUnderAFreshGuestName() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.tb_login_button_login_by_dukhach);
		MainMenuActivity menu = nextActivity(login, MainMenuActivity.class);
		assertTrue(StaticInfomationEntity.user_name.startsWith("guest"));
		assertEquals("Du Khách", text(menu, R.id.tb_main_textview_username));
	}

	@Test
	public void aRememberedPasswordFillsTheNextLoginScreen() throws Exception {
		LoginActivity login = loginScreen();
		type(login, "carol", "123456");
		clickLogin(login, true);
		nextActivity(login, MainMenuActivity.class);
		LoginActivity next = loginScreen();
		assertEquals("carol", text(next, R.id.tb_login_edit_user));
		assertEquals("123456", text(next, R.id.tb_login_edit_pass));
		assertTrue(((CheckBox) next.findViewById(R.id.id_check_luu_mat_khau)).isChecked());
	}

	@Test
	public void anUnrememberedPasswordIsNotFilledIn() throws Exception {
		logIn("carol", "123456");
		LoginActivity next = loginScreen();
		assertEquals("carol", text(next, R.id.tb_login_edit_user));
		assertEquals("", text(next, R.id.tb_login_edit_pass));
	}

	// ------------------------------------------------------------------ helpers

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in from a new login screen, not remembering the password, and returns the main menu. */
	private static MainMenuActivity logIn(String user, String password) throws Exception {
		LoginActivity login = loginScreen();
		type(login, user, password);
		clickLogin(login, false);
		return nextActivity(login, MainMenuActivity.class);
	}

	private static void type(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.tb_login_edit_user)).setText(user);
		((EditText) login.findViewById(R.id.tb_login_edit_pass)).setText(password);
	}

	/** Clicks "Đăng nhập" and answers the remember-password question when it is asked (remember not null). */
	private static void clickLogin(LoginActivity login, Boolean remember) throws Exception {
		click(login, R.id.tb_login_button_login);
		if (remember != null) {
			assertTrue(dialogText().contains("lưu mật khẩu"));
			clickDialogButton(remember ? R.id.id_button_ok : R.id.id_button_cancel);
		}
	}

	private static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	private static void clickDialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the newest dialog to be a shown one holding the words, and returns its text. */
	private static String dialogSaying(final String words) throws Exception {
		waitFor("a dialog saying " + words, new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing()
						&& allText(latestDialog().getWindow().getDecorView()).contains(words);
			}
		});
		return allText(latestDialog().getWindow().getDecorView());
	}
}
