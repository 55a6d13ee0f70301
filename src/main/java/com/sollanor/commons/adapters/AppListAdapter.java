package com.sollanor.commons.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sollanor.commons.R;

import org.json.JSONArray;

/**
 * The drawer's rows: each title in drawer_list_item beside its icon.
 */
public class AppListAdapter extends ArrayAdapter<String> {

	public AppListAdapter(Context context, String[] titles, JSONArray list) {
		// Each title goes into the text1 view of drawer_list_item, in array order.
		super(context, R.layout.drawer_list_item, R.id.text1, titles);
	}
}
