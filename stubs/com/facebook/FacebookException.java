// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: an error reported by the sign-in service.
 */
public class FacebookException extends RuntimeException {
}
