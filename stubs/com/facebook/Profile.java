// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's Profile: who is signed in. There is no current profile until
 * setCurrentProfile is given one.
 */
public final class Profile {
	private static Profile currentProfile = null;

	private final String id;
	private final String name;
	private final Uri linkUri;

	public Profile(String id, String name, Uri linkUri) {
		this.id = id;
		this.name = name;
		this.linkUri = linkUri;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		// Kept in memory only; the SDK also persists it.
		currentProfile = profile;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getLinkUri() {
		return linkUri;
	}
}
