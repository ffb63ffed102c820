/*
 * Adapts a list of ItemModel subjects to one-line text rows showing each subject's name.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmetra.arena.module.ItemModel;

import java.util.List;

/** The arena subjects in MenuFragment's grid, by name. */
public class GridAdapter extends ArrayAdapter<ItemModel> {
	public GridAdapter(Context context, List<ItemModel> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ArrayAdapter inflates or reuses a simple_list_item_1 row, whose root is a TextView,
		// and fills it from toString; the name then replaces that text.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getSubjectName());
		return view;
	}
}
