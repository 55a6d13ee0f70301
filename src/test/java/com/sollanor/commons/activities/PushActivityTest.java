package com.sollanor.commons.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollanor.commons.AppTestSupport;
import com.sollanor.commons.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushActivityTest extends AppTestSupport {

	private Activity open(String data) {
		// The push's JSON arrives in the "com.parse.Data" extra.
		Intent intent = new Intent(app, PushActivity.class).putExtra("com.parse.Data", data);
		return Robolectric.buildActivity(PushActivity.class, intent).setup().get();
	}

	@Test
	public void aPushWithAUrlShowsItsMessageAndOpensTheUrl() throws Exception {
		Activity push = open("{\"url\": \"https://example.com/new\", \"message\": \"A new book is out\"}");
		TextView message = (TextView) push.findViewById(R.id.message);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("A new book is out", message.getText().toString());
		push.findViewById(R.id.openBtn).performClick();
		// Open starts a view of the push's url.
		Intent opened = nextStarted();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/new", opened.getDataString());
	}

	@Test
	public void aPushWithoutAUrlShowsNeither() {
		// Without a url, the message stays hidden even though the push carries one.
		Activity push = open("{\"message\": \"Hello\"}");
		assertEquals(View.GONE, push.findViewById(R.id.message).getVisibility());
		assertEquals(View.GONE, push.findViewById(R.id.openBtn).getVisibility());
	}
}
