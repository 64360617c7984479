// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

/**
 * Stand-in for the Facebook SDK's ProfileTracker, which watches the current profile. The app only
 * declares a field of this type.
 */
public abstract class ProfileTracker {
}
