// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (the sign-in service's set-up entry point).
 * The stand-in talks to no service, so there is nothing to set up.
 */
public final class FacebookSdk {
	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
	}
}
