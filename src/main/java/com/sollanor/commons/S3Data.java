package com.sollanor.commons;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollanor.commons.activities.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the book's zip from the book_url string and unpacks it into the app's files folder.
 */
public class S3Data {
	/**
	 * Runs on a thread of its own, showing the progress as it arrives. The index is unpacked
	 * under another name and renamed last, so a half-written book never counts as there. Any
	 * failure shows the connectionFailed message, and Retry starts the download again.
	 */
	public static void downloadBookZip(final MainActivity activity) {
		// Networking must stay off the UI thread, so all UI changes below go through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(
							activity.getString(R.string.book_url)).openConnection();
					// This is -1 when the server sends no length, and then no percent is ever
					// shown.
					int total = connection.getContentLength();
					InputStream in = connection.getInputStream();
					File zip = new File(activity.getCacheDir(), "book.zip");
					OutputStream out = new FileOutputStream(zip);
					try {
						byte[] buffer = new byte[8192];
						int done = 0;
						// Starts at -1 so that even a first 0% gets shown.
						int shown = -1;
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							// The percent is computed in long: done * 100 overflows int past
							// 21,474,836 bytes, e.g. 30,000,000 * 100 = 3,000,000,000.
							done += n;
							// The UI thread hears of each new percent once, not of every chunk.
							if (total > 0 && done * 100L / total != shown)
								showProgress(activity, shown = (int) (done * 100L / total));
						}
					} finally {
						out.close();
						in.close();
					}
					// Unpacked only after the whole zip is on disk, so a broken download never
					// touches the files folder.
					unzip(zip, activity.getFilesDir());
					zip.delete();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.hidePreDownload();
							activity.loadIndex();
						}
					});
				} catch (Throwable t) {
					Utils.LOG("Book download failed: " + t);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.findViewById(R.id.connectionFailed).setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}).start();
	}

	private static void showProgress(final MainActivity activity, final int percent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) activity.findViewById(R.id.progessPercentage)).setText(percent + "%");
				((ProgressBar) activity.findViewById(R.id.progressBar1)).setProgress(percent);
			}
		});
	}

	/**
	 * Writes each entry under dir, creating folders as needed. index.json is held back as
	 * index.json.part until every other entry is written.
	 */
	private static void unzip(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			File index = new File(dir, BookReader.INDEX_FILE);
			File pendingIndex = new File(dir, BookReader.INDEX_FILE + ".part");
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// Diverted so that index.json appears only through the final rename.
				if (file.equals(index))
					file = pendingIndex;
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Entries may name nested paths without having directory entries of their own.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					BookReader.copy(in, out);
				} finally {
					out.close();
				}
			}
			// renameTo fails when no index entry came. The throw then shows connectionFailed and
			// no book counts as present.
			if (!pendingIndex.renameTo(index))
				throw new IOException("the zip holds no " + BookReader.INDEX_FILE);
		} finally {
			in.close();
		}
	}
}
