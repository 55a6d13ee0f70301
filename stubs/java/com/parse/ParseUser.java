// Stand-in for the Parse SDK's user, as the Facebook login stand-in hands it over.
package com.parse;

public class ParseUser {
	private final boolean isNew;

	ParseUser(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isNew() {
		return isNew;
	}
}
