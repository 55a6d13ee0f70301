package com.sollanor.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;

import java.io.File;

import org.json.JSONArray;

/**
 * Keeps the first-run answers in SharedPreferences and reads what the unpacked book holds.
 */
public class BasicData {
	/** The suggestions last read by getAppSuggestions; the drawer's taps read it by position. */
	public static JSONArray APP_LIST = null;

	/**
	 * Every first-run answer lives in the one private "basic_data" file; Utils reads the email and
	 * phone back from it.
	 */
	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("basic_data", Context.MODE_PRIVATE);
	}

	public static boolean isTOSAgreed(Context ctx) {
		return prefs(ctx).getBoolean("tos_agreed", false);
	}

	public static void setTOSAgreed(Context ctx) {
		// commit writes at once, so the answer is stored before MainActivity routes again.
		prefs(ctx).edit().putBoolean("tos_agreed", true).commit();
	}

	public static boolean shareScreenShowed(Context ctx) {
		return prefs(ctx).getBoolean("share_screen_showed", false);
	}

	public static void setShareScreenShowed(Context ctx) {
		prefs(ctx).edit().putBoolean("share_screen_showed", true).commit();
	}

	public static boolean emailObtained(Context ctx) {
		// True once saveEmail has stored an email. The phone may be empty and plays no part here.
		return Utils.getUserEmail(ctx) != null;
	}

	public static void saveEmail(Context ctx, String email, String phone) {
		prefs(ctx).edit().putString("email", email).putString("phone", phone).commit();
	}

	public static boolean isBookAvailable(Context ctx) {
		// The book counts as present only once index.json exists, and S3Data renames that file
		// into place last.
		return new File(ctx.getFilesDir(), BookReader.INDEX_FILE).exists();
	}

	/** The recommended apps of the unpacked book, or null when there are none. */
	public static JSONArray getAppSuggestions(Context ctx) {
		try {
			// Any failure, such as a missing apps.json or bad JSON, sets APP_LIST to null rather
			// than keeping the previous list.
			APP_LIST = new JSONArray(BookReader.readFile(ctx, "apps.json"));
		} catch (Exception e) {
			APP_LIST = null;
		}
		return APP_LIST;
	}

	public static void logEvent(String name, Context ctx) {
		FlurryAgent.logEvent(name);
	}
}
