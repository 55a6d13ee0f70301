package com.teldario.kabir;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollanor.commons.BasicData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: plays the device under Robolectric. The Application from the manifest
 * is up; it starts the launcher activity, runs the main looper for a few seconds, brings each
 * activity the app starts to the front as the system would, and prints each screen's activity
 * name and visible texts. Its name is outside surefire's default includes; README gives the
 * command. -Dlaunch.firstRunDone=true plays a device whose first run is through.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		if (Boolean.getBoolean("launch.firstRunDone")) {
			// Stores each first-run step as done before the launcher activity is started.
			BasicData.setTOSAgreed(app);
			BasicData.setShareScreenShowed(app);
			BasicData.saveEmail(app, "reader@example.com", "");
		}
		List<Activity> stack = new ArrayList<Activity>();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// launch.seconds defaults to 8, so 8 * 1000 = 8000 ms of play.
		long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 8) * 1000;
		while (System.currentTimeMillis() < end) {
			// An intent without a component leaves the app, so it is only printed.
			if (next != null && next.getComponent() == null) {
				System.out.println("-> outside the app: " + next);
			} else if (next != null) {
				// The screen being left is printed before the next one covers it.
				if (!stack.isEmpty())
					print(stack.get(stack.size() - 1));
				String name = next.getComponent().getClassName();
				int open = 0;
				// open ends at stack.size() when no instance of the activity is on the stack, so
				// CLEAR_TOP then clears nothing.
				while (open < stack.size() && !stack.get(open).getClass().getName().equals(name))
					open++;
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					// CLEAR_TOP closes the open copy of the activity and all above it.
					for (Activity a : stack.subList(open, stack.size()))
						a.finish();
					stack.subList(open, stack.size()).clear();
				}
				stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get());
			}
			// Runs the work due on the main looper before looking for the next started activity.
			shadowOf(getMainLooper()).idle();
			Thread.sleep(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		// Throws if no activity was ever started, because the stack is then empty.
		print(stack.get(stack.size() - 1));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden views and all their children are skipped.
		if (!view.isShown())
			return;
		// Only non-empty texts print; buttons are TextViews, so their labels print too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
