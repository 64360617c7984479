// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult, what a finished sign-in hands to its callback.
 * The app never reads it.
 */
public class LoginResult {
}
