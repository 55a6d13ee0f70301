// Stand-in for the Parse SDK's installation: keeps the fields put on it for the application that
// Parse was initialised for; a save calls its callback back on the UI thread with no error.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ParseInstallation {
	private static ParseInstallation current;
	private final Context context;
	private final Map<String, Object> fields = new HashMap<String, Object>();

	private ParseInstallation(Context context) {
		this.context = context;
	}

	public static ParseInstallation getCurrentInstallation() {
		if (current == null || current.context != Parse.getApplicationContext()) {
			current = new ParseInstallation(Parse.getApplicationContext());
		}
		return current;
	}

	public void put(String key, Object value) {
		fields.put(key, value);
	}

	public Object get(String key) {
		return fields.get(key);
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.done(null);
				}
			});
		}
	}
}
