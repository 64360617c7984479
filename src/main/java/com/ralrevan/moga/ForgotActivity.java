/*
 * Handles password recovery: the username is prefilled and the user enters a secret code.
 * onForgotClick checks the input and sends a register-style message with the fixed password
 * "forgotpass". The server's 101 reply reaches HandleMessage, which turns the status code into a
 * dialog and shows the new password on success. Command 101 is registered in onCreate so that the
 * reply is routed to that handler.
 */
package com.ralrevan.moga;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;
import com.ralrevan.util.md5.Md5;

public class ForgotActivity extends Game4uActivity {

	public static final String TAG = "ForgotActivity";
	EditText txtUsername;
	private RelativeLayout mScreenMain;
	private HandleMessage handleMessage = new HandleMessage();
	private EditText mTxtSoDienThoai;
	private EditText mTxtCodeSecret;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers 101, the only command whose reply this screen handles.
		int[] cmdIdList = { 101 };

		registerCommandIdList(cmdIdList);
		setHandleMessages(handleMessage, R.layout.tb_activity_forget_pass);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mScreenMain = (RelativeLayout) li.inflate(R.layout.tb_activity_forget_pass, null);
		setContentView(mScreenMain);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated
		/**
		 * kiem tra man hinh
		 */
		System.out.print(width + height);
		txtUsername = (EditText) findViewById(R.id.tb_forget_pass_edit_email);
		// With no phone field, sodt stays empty in onForgotClick and only the secret code is
		// checked.
		mTxtSoDienThoai = (EditText) null;
		mTxtCodeSecret = (EditText) findViewById(R.id.txtCodeSecret);
		// Prefilled from the stored user name.
		txtUsername.setText(StaticInfomationEntity.user_name);
	}

	public void onForgotClick(View v) {
		String username = txtUsername.getText().toString();
		// This fixed literal is sent in the password position of the message.
		String password = "forgotpass";

		// Names under 4 characters are rejected before any other check, e.g. "abc".
		if (username.length() < 4) {
			String mes = getText(R.string.login_username_invalid).toString();
			showMessageBox(mes);
		} else if (!Lib.isBlank(username) && !Lib.isBlank(password)) {
			String sodt = "";
			if (mTxtSoDienThoai != null) {
				sodt = mTxtSoDienThoai.getText().toString();
			}

			String mabimat = mTxtCodeSecret.getText().toString();

			String mes = "";

			// A phone number is checked only when one is present; the secret code needs at least 6
			// characters, so "12345" is rejected and "123456" is accepted.
			if (!Lib.isBlank(sodt) && sodt.length() < 10)
				mes = "Hãy nhập đúng số điện thoại liên lạc";
			else if (mabimat.length() < 6)
				mes = "Mã bí mật nhiều hơn 6 ký tự";

			if (!Lib.isBlank(mes)) {
				showMessageBox(mes);
			} else {
				showProgressDialog("Đang thực hiện đăng ký...");

				Md5 md5 = new Md5(password);

				// The message carries the username, the fixed password, the phone number and the
				// secret code.
				String msg = G4UMessage.encodeRegister(username, password, sodt, mabimat);
				boolean result = sendMessage(msg);
			}
		}
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onImgLoginClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.onBackClick(null);

		return super.onKeyDown(keyCode, event);
	}

	private class HandleMessage extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 101:

				String message = "";
				// Expected reply: field 0 is "101" and field 1 is the status. Status 1 means an
				// unknown account, 2 a wrong phone number and 3 a wrong code; 0 means success,
				// with the new password in field 2.
				String[] resultsArr = (String[]) msg.obj;

				if (resultsArr != null) {
					if (resultsArr.length < 2) {
						message = "Có lỗi trong khi lấy lại mật khẩu!";
					} else if (!"101".equals(Lib.safeTrim(resultsArr[0]))) {
						message = "Có lỗi trong khi lấy lại mật khẩu!";
					} else {
						String str = Lib.safeTrim(resultsArr[1]);

						if ("1".equals(str))
							message = "Tài khoản này không tồn tại!";
						else if ("2".equals(str))
							message = "Số điện thoại không đúng!";
						else if ("3".equals(str))
							message = "Mã số bí mật không đúng!";
						else if ("0".equals(str)) {
							// On success the new password gets its own dialog, and the break skips
							// the generic dialog below.
							if (resultsArr.length > 2) {
								message = "Mật khẩu mới là: " + resultsArr[2] + "\n"
										+ " Xin vui lòng đổi lại mật khẩu sau khi đăng nhập.";

								hideProcessDialog();
								showConfirmBox1(ForgotActivity.this, message, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
							}
							break;

						} else
							message = "Có lỗi trong khi lấy lại mật khẩu!";
					}
				} else
					message = "Có lỗi trong khi lấy lại mật khẩu!";

				// Every other outcome hides the progress dialog and shows the chosen message.
				hideProcessDialog();

				showConfirmBox1(ForgotActivity.this, message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				break;
			default:
				break;
			}
		}

	}

}
