// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookAuthorizationException: the user did not grant a
 * permission the app asked for.
 */
public class FacebookAuthorizationException extends FacebookException {
}
