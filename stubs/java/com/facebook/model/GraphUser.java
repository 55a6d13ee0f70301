// Stand-in for the Facebook SDK's user (a sign-in service, not rebuilt): the profile fields that
// the login's answer carried, and nothing else.
package com.facebook.model;

import android.os.Bundle;

public class GraphUser {
	private final Bundle profile;

	public GraphUser(Bundle profile) {
		this.profile = profile;
	}

	public String getId() {
		return profile.getString("id");
	}

	public String getName() {
		return profile.getString("name");
	}

	public Object getProperty(String name) {
		return profile.get(name);
	}
}
