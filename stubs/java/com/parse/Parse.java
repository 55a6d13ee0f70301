// Stand-in for the Parse SDK (not served in the form the app calls): remembers the application
// it was initialised for, so that the installation below belongs to that application.
package com.parse;

import android.content.Context;

public class Parse {
	private static Context applicationContext;
	private static String applicationId;

	/**
	 * Ignores clientKey, unlike the real Parse.
	 */
	public static void initialize(Context context, String appId, String clientKey) {
		applicationContext = context.getApplicationContext();
		applicationId = appId;
	}

	public static String getApplicationId() {
		return applicationId;
	}

	static Context getApplicationContext() {
		return applicationContext;
	}
}
