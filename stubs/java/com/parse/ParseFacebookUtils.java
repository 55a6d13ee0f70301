// Stand-in for Parse's Facebook login (a sign-in service, not rebuilt). logIn keeps the callback;
// the login's answer is the activity result handed to finishAuthentication: RESULT_OK with the
// profile (id, name, email, gender) in its extras logs the user in and opens a session holding
// that profile; any other result is a cancelled login.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ParseFacebookUtils {
	private static LogInCallback pending;
	private static Session session;
	private static final Set<String> knownIds = new HashSet<String>();

	public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback) {
		pending = callback;
	}

	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
		LogInCallback callback = pending;
		pending = null;
		if (callback == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
			callback.done(null, null);
			return;
		}
		session = new Session(data.getExtras());
		// isNew is true only for an id's first login in this process.
		callback.done(new ParseUser(knownIds.add(data.getExtras().getString("id"))), null);
	}

	public static Session getSession() {
		return session;
	}
}
