package com.sollanor.commons;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the book that S3Data unpacked into the app's files folder.
 */
public class BookReader {
	public static final String INDEX_FILE = "index.json";

	/** The book's index, or null while there is no book yet. */
	public static JSONObject getIndex(Context ctx) throws IOException, JSONException {
		// Checked first, so a missing book gives null instead of a FileNotFoundException.
		if (!BasicData.isBookAvailable(ctx))
			return null;
		return new JSONObject(readFile(ctx, INDEX_FILE));
	}

	/**
	 * Reads the whole file into memory as UTF-8. A missing file throws.
	 */
	static String readFile(Context ctx, String name) throws IOException {
		InputStream in = new FileInputStream(new File(ctx.getFilesDir(), name));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Copies to end of stream and closes neither stream; callers close them. On a ZipInputStream
	 * it stops at the end of the current entry.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
