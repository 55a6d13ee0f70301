package com.sollanor.commons;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollanor.commons.activities.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the sample book in stubs/book, a book server, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/**
	 * Relative to the working directory the tests run from.
	 */
	protected static final File BOOK = new File("stubs/book");
	protected final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@After
	public void stopServer() {
		// Only tests that called serveBook have a server to stop.
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Runs the UI thread until the condition holds, for at most 20 seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs what the download thread posted with runOnUiThread; Robolectric holds those
			// posts until the looper idles.
			shadowOf(getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Polls every 20 ms so the download thread gets time to work.
			Thread.sleep(20);
		}
	}

	/** The next activity that the app starts, waiting for it. */
	protected Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		// The array lets the lambda hand back the intent it found.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	protected void finishFirstRun() {
		BasicData.setTOSAgreed(app);
		BasicData.setShareScreenShowed(app);
		// An empty phone, as the email screen allows.
		BasicData.saveEmail(app, "reader@example.com", "");
	}

	/** Puts the sample book where the download unpacks it. */
	protected void installBook() throws Exception {
		// Files.copy throws if a file is already there, so call this once per test.
		for (File file : BOOK.listFiles())
			Files.copy(file.toPath(), new File(app.getFilesDir(), file.getName()).toPath());
	}

	/** Starts MainActivity and waits until its routing has shown the book's index. */
	protected MainActivity startMain() throws Exception {
		// setup runs onCreate, onStart and onResume, which start the routing and any download.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForIndex(main);
		return main;
	}

	protected static void waitForIndex(Activity main) throws Exception {
		waitFor(() -> main.findViewById(R.id.indexList).getVisibility() == View.VISIBLE);
	}

	/** Serves the zipped sample book at book_url, or answers 404 when status is 404. */
	protected void serveBook(final int status) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Flat entries with the sample files' own names, as the app expects them at the top of its
		// files folder.
		for (File file : BOOK.listFiles()) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
		}
		zip.close();
		final byte[] body = bytes.toByteArray();
		URL url = new URL(app.getString(R.string.book_url));
		// Binds the port and path of book_url, so the app's real address reaches this server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			// For 200 the exact length lets the app show percentages up to 100%. -1 sends the 404
			// with no body.
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			OutputStream out = exchange.getResponseBody();
			if (status == 200)
				out.write(body);
			out.close();
		});
		server.start();
	}
}
