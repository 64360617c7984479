package com.ralrevan.moga;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.Profile;

/**
 * Opened by LoginActivity.onLoginFaceBookClick. Greets the Facebook profile the SDK reports and
 * logs into the game as that profile through the login screen that opened it
 * (Game4uActivity.loginActivity), then closes. With nobody signed in it says so and stays open.
 */
public class HelloFacebookSampleActivity extends Activity {
	TextView greeting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_activity_login_fb);
		greeting = (TextView) findViewById(R.id.greeting);

		// With no profile, no login is started and the screen stays open.
		Profile profile = Profile.getCurrentProfile();
		if (profile == null) {
			greeting.setText(R.string.hello);
			return;
		}
		greeting.setText(getString(R.string.hello_user, profile.getName()));
		// With no login screen open, the activity still closes without logging in.
		if (Game4uActivity.loginActivity != null) {
			// The game account of a Facebook user is its profile id followed by "@".
			Game4uActivity.loginActivity.doLoginFacebook(profile.getId() + "@", "facebook", profile.getName());
		}
		finish();
	}
}
