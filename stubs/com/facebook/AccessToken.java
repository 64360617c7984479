// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): only what the app calls.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the proof that someone is signed in, with the
 * permissions granted. Nobody is signed in until setCurrentAccessToken is given a token.
 */
public final class AccessToken {
	private static AccessToken currentAccessToken = null;

	private final Set<String> permissions;

	public AccessToken(Collection<String> permissions) {
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		// Kept in memory only; the SDK also persists it.
		currentAccessToken = accessToken;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
