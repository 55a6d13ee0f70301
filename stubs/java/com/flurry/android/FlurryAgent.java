// Stand-in for Flurry analytics (an analytics service, not served in the form called): sessions
// and events are only written to the log under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.d("FlurryAgent", "session started");
	}

	public static void logEvent(String eventId) {
		Log.d("FlurryAgent", "event " + eventId);
	}
}
