package com.sollanor.commons.activities;

import static org.junit.Assert.assertEquals;

import com.sollanor.commons.AppTestSupport;
import com.sollanor.commons.R;
import com.parse.Parse;
import com.parse.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestSupport {

	@Test
	public void freshInstallOpensTheTerms() throws Exception {
		// Checked before MainActivity is built, so these values come from app start-up alone.
		assertEquals(app.getString(R.string.parse_id), Parse.getApplicationId());
		assertEquals(PushActivity.class, PushService.getDefaultPushCallback());
		Robolectric.buildActivity(MainActivity.class).setup();
		// On a fresh install the terms are not yet agreed, so MainActivity starts TOSActivity
		// next.
		assertEquals(TOSActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
