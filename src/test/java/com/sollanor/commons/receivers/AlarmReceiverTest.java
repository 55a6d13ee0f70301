package com.sollanor.commons.receivers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollanor.commons.AppTestSupport;
import com.sollanor.commons.R;
import com.sollanor.commons.activities.NotificationActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmReceiverTest extends AppTestSupport {

	/**
	 * Resets the receiver's static state, which otherwise would carry over from one test into the
	 * next.
	 */
	@Before
	public void newProcess() {
		AlarmReceiver.alarmRinged = false;
		AlarmReceiver.lastRing = null;
	}

	/**
	 * Schedules the alarm, then returns the next alarm that the shadow AlarmManager holds.
	 */
	private ShadowAlarmManager.ScheduledAlarm setUpAlarm() {
		AlarmReceiver.setupAlarm(app);
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	@Test
	public void setupAlarmRepeatsDaily() {
		ShadowAlarmManager.ScheduledAlarm alarm = setUpAlarm();
		// One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
		assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
		// The first ring lies in the future, not at once.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theAlarmPostsTheFirstSuggestedAppOnce() throws Exception {
		installBook();
		ShadowAlarmManager.ScheduledAlarm alarm = setUpAlarm();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fires the alarm as the system would; idling the main looper runs the posted work before
		// notifications are counted.
		alarm.operation.send();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Daily Verses", shadowOf(notification).getContentTitle());
		assertEquals(app.getString(R.string.notification_message), shadowOf(notification).getContentText());

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
		JSONObject message = new JSONObject(tap.getStringExtra("message"));
		assertEquals("com.example.verses", message.getJSONObject("app").getString("packagename"));

		// A second ring must still leave exactly one notification.
		alarm.operation.send();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	public void theSuggestedAppScreenShowsTheAppAndLaterItsInstallButton() throws Exception {
		JSONObject message = new JSONObject().put("title", "Daily Verses").put("app", new JSONObject()
				.put("packagename", "com.example.verses").put("screenshot", "verses")
				.put("description", "<b>One verse</b> a day."));
		Intent intent = new Intent(app, NotificationActivity.class).putExtra("message", message.toString());
		long start = System.currentTimeMillis();
		Activity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		assertEquals("Daily Verses", ((TextView) screen.findViewById(R.id.appTitle)).getText().toString());
		// The HTML tags of the description are dropped from the shown text.
		assertEquals("One verse a day.", ((TextView) screen.findViewById(R.id.appDescription)).getText().toString());
		View install = screen.findViewById(R.id.appInstall);
		assertEquals(View.GONE, install.getVisibility());

		// The install button must become visible only after at least 4 seconds from building the
		// screen.
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		assertTrue(System.currentTimeMillis() - start >= 4000);
		install.performClick();
		// Tapping install opens the market page of the package named in the message.
		assertEquals("market://details?id=com.example.verses", nextStarted().getDataString());
	}
}
