// Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt): holds the profile
// that the login's answer carried.
package com.facebook;

import android.os.Bundle;

public class Session {
	private final Bundle profile;

	public Session(Bundle profile) {
		this.profile = profile;
	}

	Bundle getProfile() {
		return profile;
	}
}
