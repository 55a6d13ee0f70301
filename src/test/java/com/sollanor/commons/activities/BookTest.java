package com.sollanor.commons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanor.commons.AppTestSupport;
import com.sollanor.commons.BasicData;
import com.sollanor.commons.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BookTest extends AppTestSupport {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position) {
		// Goes through the adapter's getView, so the row shows the item's title.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row).getText().toString();
	}

	private void waitForFailure(final Activity main) throws Exception {
		waitFor(() -> main.findViewById(R.id.connectionFailed).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theDownloadEndsInTheIndex() throws Exception {
		finishFirstRun();
		serveBook(200);
		MainActivity main = startMain();
		assertEquals(View.GONE, main.findViewById(R.id.preDownload).getVisibility());
		// Reaching "100%" needs the Content-Length that serveBook sends.
		assertEquals("100%", text(main, R.id.progessPercentage));
		assertEquals("Songs of the Weaver", text(main, R.id.bookTitle));
		assertEquals("Kabir", text(main, R.id.bookAuthor));
		assertTrue(text(main, R.id.bookSummary).startsWith("A sample book"));
		ListView chapters = (ListView) main.findViewById(R.id.listview);
		assertEquals(3, chapters.getAdapter().getCount());
		assertEquals("The Loom", row(chapters, 1));
	}

	@Test
	public void aFailedDownloadLeavesNoBookAndRetryBringsTheIndex() throws Exception {
		finishFirstRun();
		// No server is up yet, so this first download fails.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForFailure(main);

		serveBook(404);
		main.findViewById(R.id.buttonRetry).performClick();
		// Retry hides the message at once, before the new attempt ends.
		assertEquals(View.GONE, main.findViewById(R.id.connectionFailed).getVisibility());
		waitForFailure(main);
		// A 404 throws from getInputStream before book.zip is written, so the files folder stays
		// empty.
		assertFalse(BasicData.isBookAvailable(app));
		assertEquals(0, app.getFilesDir().list().length);

		// Frees the port before serving again on it.
		stopServer();
		serveBook(200);
		main.findViewById(R.id.buttonRetry).performClick();
		waitForIndex(main);
		assertEquals("Songs of the Weaver", text(main, R.id.bookTitle));
	}

	@Test
	public void aTappedChapterOpensInTheReader() throws Exception {
		finishFirstRun();
		installBook();
		ListView chapters = (ListView) startMain().findViewById(R.id.listview);
		// Position 1 is the second chapter, whose file is loom.html.
		chapters.performItemClick(null, 1, 1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

		Activity reader = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("The Loom", reader.getTitle());
		String url = shadowOf((WebView) reader.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("file://" + new File(app.getFilesDir(), "loom.html").getAbsolutePath(), url);
	}

	@Test
	public void aBooksChapterListOpensTheTappedChapter() throws Exception {
		// Built by hand: only the intent sent on is checked, so the b2 files need not exist.
		JSONObject book = new JSONObject("{\"title\": \"Book Two\", \"items\": ["
				+ "{\"title\": \"First\", \"file\": \"b2/first.html\"},"
				+ "{\"title\": \"Second\", \"file\": \"b2/second.html\"}]}");
		// Opened directly, as in multiple-books mode.
		Intent intent = new Intent(app, ChapterListActivity.class).putExtra("book", book.toString());
		Activity list = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
		ListView chapters = (ListView) list.findViewById(R.id.listviewchapters);
		assertEquals(2, chapters.getAdapter().getCount());
		assertEquals("Second", row(chapters, 1));

		chapters.performItemClick(null, 1, 1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("b2/second.html", new JSONObject(opened.getStringExtra("chapter")).getString("file"));
	}
}
