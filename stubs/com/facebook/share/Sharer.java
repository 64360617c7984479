// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer, with the Result a finished post hands to its callback.
 */
public interface Sharer {
	final class Result {
		public String getPostId() {
			return null;
		}
	}
}
