package com.talmetra.arena.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The rows of ListPopDialog: one text each. */
public class GradeAdapter extends ArrayAdapter<String> {
	public GradeAdapter(Context context, String[] text) {
		super(context, android.R.layout.simple_list_item_1, text);
	}
}
