/*
 * Feeds the word link grid from a list of LinkModel cards that the caller owns and shares by
 * reference, so a changed visual flag shows on the next refresh. setSelectId stores one
 * highlighted position and refreshes the grid. getView paints that position with the selected
 * background and hides matched cards while their cells stay in place.
 */
package com.talmetra.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.game.R;
import com.talmetra.game.model.LinkModel;

import java.util.List;

/**
 * The cards of the word link grid: the selected card is highlighted, matched cards are hidden and
 * can no longer be tapped.
 */
public class WordLinkAdapter extends BaseAdapter {
	private Context context;
	private List<LinkModel> data;
	/**
	 * -1 matches no position, so no card starts highlighted.
	 */
	private int selectId = -1;

	public WordLinkAdapter(Context context, List<LinkModel> data) {
		this.context = context;
		this.data = data;
	}

	/** Highlights the card at selectId (-1: none). */
	public void setSelectId(int selectId) {
		this.selectId = selectId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * A matched card (visual false) is disabled, so a tap on its empty cell is ignored;
	 * areAllItemsEnabled returning false makes the grid ask each position.
	 */
	@Override
	public boolean isEnabled(int position) {
		return data.get(position).isVisual();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_word_link_item, parent, false);
		}
		LinkModel model = data.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(model.getmText());
		tv.setBackgroundResource(position == selectId ? R.drawable.button_bg_selected : R.drawable.button_bg);
		tv.setTextColor(Color.BLACK);
		// INVISIBLE rather than GONE keeps the cell's space, so the grid does not shift when a
		// pair is matched.
		convertView.setVisibility(model.isVisual() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
