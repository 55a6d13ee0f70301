// Stand-in for the Facebook SDK's request error (a sign-in service, not rebuilt).
package com.facebook;

public class FacebookRequestError {
	public enum Category {
		AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION
	}

	private final Category category;

	FacebookRequestError(Category category) {
		this.category = category;
	}

	public Category getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + category;
	}
}
