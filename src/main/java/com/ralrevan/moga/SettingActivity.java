/*
 * Settings screen that mirrors the inherited vibriation_permit and invite_permit flags and the
 * current user name, and saves through SaveIniSetting after each change and on leaving.
 */
package com.ralrevan.moga;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrevan.entity.StaticInfomationEntity;

public class SettingActivity extends Game4uActivity {
	CheckBox checkVibration, checkInvite;
	TextView textUserName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		checkVibration = (CheckBox) findViewById(R.id.checkVibration);
		checkInvite = (CheckBox) findViewById(R.id.checkinvite);
		textUserName = (TextView) findViewById(R.id.id_setting_username);
		// ---------------------
		show();
	}

	public void show() {
		checkVibration.setChecked(vibriation_permit);
		// The invite box is inverted: checked means invite_permit is false.
		checkInvite.setChecked(!invite_permit);
		textUserName.setText(StaticInfomationEntity.user_name);
	}

	// ---------------------------------------------------------------------------------------
	public void onInviteClick(View v) {
		// The same inversion applies when writing the flag back.
		invite_permit = !checkInvite.isChecked();
		SaveIniSetting();
	}

	// ---------------------------------------------------------------------------------------
	public void onLogoutClick(View v) {
	}

	// ---------------------------------------------------------------------------------------
	public void onCheckVibratorClick(View v) {
		vibriation_permit = checkVibration.isChecked();
		if (vibriation_permit) {
			// The Vibrator is fetched on first need; turning vibration on gives a 300 ms buzz as
			// feedback.
			if (vibrator == null) {
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			}
			if (vibrator != null) {
				vibrator.vibrate(300);
			}
		}
		SaveIniSetting();
	}

	public void onBackClick(View v) {
		// Settings are saved once more before the screen closes.
		SaveIniSetting();
		finish();
	}
}
