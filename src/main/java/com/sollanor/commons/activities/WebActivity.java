package com.sollanor.commons.activities;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.sollanor.commons.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the HTML file of the "chapter" extra from the unpacked book, under the chapter's title.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		try {
			// The extra is one chapter's JSON text, with a title and a file.
			JSONObject chapter = new JSONObject(getIntent().getStringExtra("chapter"));
			setTitle(chapter.getString("title"));
			WebView webView = (WebView) findViewById(R.id.webView1);
			webView.loadUrl(Uri.fromFile(new File(getFilesDir(), chapter.getString("file"))).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
