package com.sollanor.commons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollanor.commons.R;
import com.sollanor.commons.adapters.StableArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In multiple-books mode: lists the chapters of the "book" extra and opens the one tapped.
 */
public class ChapterListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapter_list_layout);
		// A malformed book extra is only logged. A missing title or items, for example, leaves the
		// list unset.
		try {
			// The extra is the JSON text of one book: a title and an items array of chapters.
			JSONObject book = new JSONObject(getIntent().getStringExtra("book"));
			setTitle(book.getString("title"));
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray chapterset = book.getJSONArray("items");
			// Copied into a list in the array's order, so position i in the list is items[i].
			for (int i = 0; i < chapterset.length(); i++) {
				list.add(chapterset.getJSONObject(i));
			}
			final StableArrayAdapter adapter = new StableArrayAdapter(this,
					android.R.layout.simple_list_item_1, list);
			ListView listview = (ListView) findViewById(R.id.listviewchapters);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ctx, WebActivity.class);
					// Passes the chapter on as JSON text; WebActivity reads its title and file
					// from it.
					intent.putExtra("chapter", adapter.getItemAtPosition(position).toString());
					startActivity(intent);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
