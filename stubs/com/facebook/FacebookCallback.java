// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: what the app is told when a sign-in or a
 * share ends. The stand-in never calls it by itself.
 */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
