package com.sollanor.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Utils {
	/**
	 * All debug lines go under the one tag "debug-log".
	 */
	public static void LOG(String message) {
		Log.d("debug-log", message);
	}

	public static String getPackageID(Context ctx) {
		return ctx.getPackageName();
	}

	/** The email saved by the email screen, or null before that. */
	public static String getUserEmail(Context ctx) {
		// Read from the same preferences that BasicData.saveEmail writes.
		return BasicData.prefs(ctx).getString("email", null);
	}

	/** The phone number saved by the email screen, or null before that. */
	public static String getPhoneNumber(Context ctx) {
		return BasicData.prefs(ctx).getString("phone", null);
	}

	/** The Intent that shares the link on Facebook's sharer page. */
	public static Intent shareOnFB(Activity activity, String link) {
		// Uri.encode escapes the link so its own ?, & and / stay inside the u parameter.
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
	}
}
