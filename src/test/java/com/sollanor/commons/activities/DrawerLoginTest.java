package com.sollanor.commons.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollanor.commons.AppTestSupport;
import com.sollanor.commons.R;
import com.parse.ParseInstallation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class DrawerLoginTest extends AppTestSupport {

	private MainActivity main;

	@Before
	public void openTheIndex() throws Exception {
		finishFirstRun();
		installBook();
		main = startMain();
	}

	private Intent tapDrawerRow(int position) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Logs in with the given answer and returns the chapter list's adapter before the login. */
	private ListAdapter logIn(int resultCode, String email) throws Exception {
		ListAdapter before = ((ListView) main.findViewById(R.id.listview)).getAdapter();
		main.findViewById(R.id.fbBtn).performClick();
		Intent answer = new Intent().putExtra("id", "4242").putExtra("name", "Asha Reader")
				.putExtra("email", email).putExtra("gender", "female");
		main.onActivityResult(64206, resultCode, answer);
		// Runs what the login result posted to the UI thread.
		shadowOf(getMainLooper()).idle();
		return before;
	}

	@Test
	public void drawerRowsOpenTheStoreOrShareTheAppOnFacebook() throws Exception {
		ShadowLog.clear();

		// Row 3 opens a suggested app's store page and logs the promoted_apps event.
		Intent store = tapDrawerRow(3);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.tea", store.getDataString());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.contains("promoted_apps"));

		// Row 1 shares the app's own store link on Facebook.
		Uri share = tapDrawerRow(1).getData();
		assertEquals("www.facebook.com", share.getHost());
		assertEquals("https://play.google.com/store/apps/details?id=com.teldario.kabir",
				share.getQueryParameter("u"));

		// Rows 0 and 2 start no activity.
		assertNull(tapDrawerRow(0));
		assertNull(tapDrawerRow(2));
	}

	@Test
	public void aLoginSavesTheProfileAndReloadsTheIndex() throws Exception {
		ListAdapter before = logIn(Activity.RESULT_OK, "asha@example.com");

		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		assertEquals("Asha Reader", installation.get("name"));
		assertEquals("4242", installation.get("facebookId"));
		assertEquals("asha@example.com", installation.get("email"));
		assertEquals("female", new JSONObject((String) installation.get("profile")).getString("gender"));
		// A new adapter shows that the index was loaded again after login.
		assertNotSame(before, ((ListView) main.findViewById(R.id.listview)).getAdapter());
	}

	@Test
	public void aFacebookEmailIsNotStored() throws Exception {
		logIn(Activity.RESULT_OK, "asha@facebook.com");
		// The email saved on the first run stays, and the facebook.com address is dropped.
		assertEquals("reader@example.com", ParseInstallation.getCurrentInstallation().get("email"));
	}

	@Test
	public void aCancelledLoginChangesNothing() throws Exception {
		ListAdapter before = logIn(Activity.RESULT_CANCELED, "asha@example.com");
		assertNull(ParseInstallation.getCurrentInstallation().get("name"));
		// The same adapter means the index was not reloaded.
		assertSame(before, ((ListView) main.findViewById(R.id.listview)).getAdapter());
	}
}
