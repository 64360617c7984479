/*
 * Registration screen that checks the user name and the two password entries, then sends the name
 * and an MD5 hash of the password to the server and reacts to the reply under command 101. The
 * handler hides the progress dialog and passes the reply to processRegister, which on success
 * stores the name and moves to the login screen. A second route builds an SMS of the form "NAPBAC
 * R/name/hash/" for a fixed short number and reports the send result through a broadcast receiver.
 * The back and login buttons both return to LoginActivity and close this screen.
 */
package com.ralrevan.moga;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;
import com.ralrevan.util.md5.Md5;

public class RegisterActivity extends Game4uActivity {
	ImageButton imgLogin;
	EditText txtRegisname, txtRegispass, txtConPass;

	private HandleMessage handleMessage = new HandleMessage();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -----------------------------------------
		int[] cmdIdList = { 101 };
		// The 101 id registered here is the only case the handler acts on.
		registerCommandIdList(cmdIdList);
		setHandleMessages(handleMessage, R.layout.tb_activity_register);
		setContentView(R.layout.tb_activity_register);

		txtRegisname = (EditText) findViewById(R.id.tb_register_edit_email);
		txtRegispass = (EditText) findViewById(R.id.tb_register_edit_pass);
		txtConPass = (EditText) this.findViewById(R.id.txtConPass);
	}

	public void onImgLoginClick(View v) {
		Intent intentSplash = new Intent(this, LoginActivity.class);
		startActivity(intentSplash);

		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		// finish follows the start, so this screen does not stay under the login screen.
		finish();

	}

	public void onBackClick(View v) {
		Intent intentSplash = new Intent(this, LoginActivity.class);
		startActivity(intentSplash);

		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		finish();
	}

	// ----------------------------------------------------------
	public void onRegisterClick(View v) {
		// The name passes through Lib.alphabelNumberFilterRegister before any check, so the length
		// test applies to the filtered text.
		String username = Lib.alphabelNumberFilterRegister(txtRegisname
				.getText().toString());
		String pass = txtRegispass.getText().toString();
		String conpass = txtConPass.getText().toString();
		// Checks run in this order and only the first failure is shown: empty name, name under 4
		// characters, empty password, empty confirmation, then a mismatch.
		if (Lib.isBlank(username)) {
			showMessageBox(getText(R.string.login_username_missing).toString());
		} else if (username.length() < 4) {
			showMessageBox(getText(R.string.login_username_invalid).toString());
		} else if (Lib.isBlank(pass)) {
			showMessageBox(getText(R.string.login_password_missing).toString());
		} else if (Lib.isBlank(conpass)) {
			showMessageBox(getText(R.string.login_password_missing).toString());
		} else if (!pass.equals(conpass)) {
			showMessageBox(getText(R.string.confirm_password_invalid)
					.toString());
		} else if (!Lib.isBlank(username) && !Lib.isBlank(pass)
				&& !Lib.isBlank(conpass)) {

			// ---------------------------------------------
			String msg = "";
			// sodt and mabimat go to the encoder as empty strings.
			String sodt = "";
			String mabimat = "";

			// ---------------------------------------------
			showProgressDialog("Đang thực hiện đăng ký...");
			// ---------------------------------------------
			Md5 md = new Md5(pass);
			msg = G4UMessage.encodeRegister(username, md.encode(), sodt,
					mabimat);
			// If the message cannot be sent, the screen closes.
			if (!sendMessage(msg)) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the login screen, and the key is still passed to the superclass
			// afterwards.
			onBackClick(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendMessRegister() {
		// {0} takes the raw name text, not the filtered name that onRegisterClick uses, and {1}
		// takes the MD5 of the password.
		String msgRegister = "NAPBAC R/{0}/{1}/";
		msgRegister = Lib.replace(msgRegister, "{0}", txtRegisname.getText()
				.toString());
		Md5 md = new Md5(txtRegispass.getText().toString());
		String pass = md.encode();
		msgRegister = Lib.replace(msgRegister, "{1}", pass);
		sendSMSRegister("8300", msgRegister);
	}

	private void sendSMSRegister(String phoneNumber, String message) {
		// ---------------------
		String SENT = "SMS_SENT";
		// The sent intent carries the SMS_SENT action that the receiver below listens for.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);
		// A new receiver is registered on each call.
		this.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				RegisterActivity.this.hideProcessDialog();
				switch (getResultCode()) {
				// RESULT_OK closes the screen once the confirmation is acknowledged; any other
				// result code clears all three fields so the user can retry.
				case Activity.RESULT_OK:
					String mess = "Gửi tin nhắn thành công. Bạn vui lòng chờ tin nhắn trả về, và tiến hành đăng nhập.";
					RegisterActivity.this.showConfirmBox1(RegisterActivity.this,
							mess, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									RegisterActivity.this.finish();
								}
							});
					break;
				default:
					mess = "Gửi tin nhắn không thành công. xin vui lòng đăng ký lại.";
					RegisterActivity.this.showConfirmBox1(RegisterActivity.this,
							mess, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									txtRegisname.setText("");
									txtRegispass.setText("");
									txtConPass.setText("");
								}
							});
					break;

				}
			}
		}, new IntentFilter(SENT));
		// ---------------------
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
	}

	
	// -----------------------------------------------------------------------------
	void processRegister(Message message) {
		// resultsArr[0] must be "101", and resultsArr[1] is the status: 1 is success, 0 means the
		// name is taken, 3 is the phone number limit, and anything else is a general error.
		String[] resultsArr = (String[]) message.obj;
		if ("101".equals(Lib.safeTrim(resultsArr[0]))) {
			if("1".equals(Lib.safeTrim(resultsArr[1]))){
				showMessageBox("Đăng ký tài khoản thành công.");
				String name = txtRegisname.getText().toString();
				// The typed name is stored globally before the login screen opens.
				StaticInfomationEntity.user_name = name;
				onImgLoginClick(null);
			}else if("0".equals(Lib.safeTrim(resultsArr[1]))){
				showMessageBox("Tên tài khoản đã tồn tại, xin chọn tài khoản khác!");
			}else if("3".equals(Lib.safeTrim(resultsArr[1]))){
				showMessageBox("Bạn không thể đăng ký thêm tài khoản với số điện thoại này!");
			}else {
				showMessageBox("Có lỗi trong khi đăng ký!");
			}
		}else {
			showMessageBox("Có lỗi trong khi đăng ký!");
		}
	}

	// -----------------------------------------------------------------------------
	private class HandleMessage extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// ---------------------------------------------------
			case 101:
				// Hides the progress dialog from onRegisterClick before the reply is shown.
				hideProcessDialog();
				// -----------------------------------
				processRegister(msg);
				break;
			// ---------------------------------------------------
			default:
				break;
			}
		}
	}

}
