// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager: the SDK hands activity results of its own
 * sign-in screens to it. The stand-in opens no such screens, so no result is ever its own.
 */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false, unlike the SDK, which claims its own requests.
					return false;
				}
			};
		}
	}
}
