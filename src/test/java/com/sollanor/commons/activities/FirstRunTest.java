package com.sollanor.commons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sollanor.commons.AppTestSupport;
import com.sollanor.commons.BasicData;
import com.sollanor.commons.R;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirstRunTest extends AppTestSupport {

	/** Builds the activity that the intent names, as the system would bring it up. */
	private Activity bringUp(Intent intent) throws Exception {
		// Class.forName works here because the intent names the class explicitly.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private String routedTo(Intent mainIntent) throws Exception {
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
		// Bringing up MainActivity lets its routing start the next screen.
		bringUp(mainIntent);
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void agreeingOnTheTermsLeadsToTheShareScreenAndExitDoesNot() throws Exception {
		Activity tos = Robolectric.buildActivity(TOSActivity.class).setup().get();
		// Exit is tested before any agreement exists.
		tos.findViewById(R.id.exitBtn).performClick();
		assertTrue(tos.isFinishing());
		// Exit starts nothing and leaves the terms unagreed.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(BasicData.isTOSAgreed(app));

		// A fresh terms screen, because the first one has finished.
		tos = Robolectric.buildActivity(TOSActivity.class).setup().get();
		tos.findViewById(R.id.agreeBtn).performClick();
		assertTrue(tos.isFinishing());
		// The share screen comes next, since it has not been shown yet.
		assertEquals(ShareActivity.class.getName(), routedTo(nextStarted()));
	}

	@Test
	public void skipLeadsToTheEmailScreen() throws Exception {
		BasicData.setTOSAgreed(app);
		Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.findViewById(R.id.skip).performClick();
		// The email screen follows, because opening the share screen marked it shown.
		assertEquals(GetEmailActivity.class.getName(), routedTo(nextStarted()));
	}

	@Test
	public void whatsAppGetsTheStoreLink() throws Exception {
		Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.findViewById(R.id.whatsApp).performClick();
		Intent sent = nextStarted();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals("https://play.google.com/store/apps/details?id=com.teldario.kabir",
				sent.getStringExtra(Intent.EXTRA_TEXT));
		// WhatsApp leaves the share screen open.
		assertFalse(share.isFinishing());
	}

	@Test
	public void aValidEmailLeadsToTheBookAndIsSavedOnTheInstallation() throws Exception {
		BasicData.setTOSAgreed(app);
		BasicData.setShareScreenShowed(app);
		Activity email = Robolectric.buildActivity(GetEmailActivity.class).setup().get();
		((EditText) email.findViewById(R.id.editText1)).setText("reader@example.com");
		((EditText) email.findViewById(R.id.phone)).setText("5551234");
		email.findViewById(R.id.nextBtn).performClick();
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// The book is served so that startMain can reach the index.
		serveBook(200);
		startMain();
		// The saved email and phone reach the Parse installation.
		assertEquals("reader@example.com", ParseInstallation.getCurrentInstallation().get("email"));
		assertEquals("5551234", ParseInstallation.getCurrentInstallation().get("phone"));
	}

	@Test
	public void anEmptyOrMalformedEmailIsRefused() throws Exception {
		Activity email = Robolectric.buildActivity(GetEmailActivity.class).setup().get();
		EditText field = (EditText) email.findViewById(R.id.editText1);
		// Both an empty and a malformed email must be refused.
		for (String typed : new String[] {"", "not-an-email"}) {
			field.setText(typed);
			email.findViewById(R.id.nextBtn).performClick();
			assertNotNull(field.getError());
		}
		assertFalse(email.isFinishing());
		// A refused email leaves nothing saved.
		assertFalse(BasicData.emailObtained(app));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
