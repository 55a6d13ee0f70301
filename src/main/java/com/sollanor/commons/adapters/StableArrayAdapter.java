package com.sollanor.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the items of a book's index (chapters, or books in multiple-books mode) by their title.
 */
public class StableArrayAdapter extends ArrayAdapter<JSONObject> {

	public StableArrayAdapter(Context context, int textViewResourceId, List<JSONObject> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout must be a bare TextView, as simple_list_item_1 is, or this cast fails.
		TextView view = (TextView) super.getView(position, convertView, parent);
		// optString gives an empty row, not an exception, for an item without a title.
		view.setText(getItem(position).optString("title"));
		return view;
	}

	/**
	 * Same as getItem; callers get the JSONObject itself.
	 */
	public Object getItemAtPosition(int position) {
		return getItem(position);
	}
}
