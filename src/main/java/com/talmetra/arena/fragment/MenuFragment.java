/*
 * Shows the arena subjects in a grid and opens a game screen for the tapped one. The subject list
 * arrives in the fragment arguments under data_key and is kept in data, so a grid position maps
 * straight to its ItemModel. Each tap wraps that model in a Bundle and starts the activity chosen
 * by its subject id.
 */
package com.talmetra.arena.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import cm.nate.ilesson.gx.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.GamingActivity;
import com.talmetra.arena.PoemGamingActivity;
import com.talmetra.arena.UserSelectActivity;
import com.talmetra.arena.adapter.GridAdapter;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.reader.client.tools.ClassUtils;

import java.util.List;

@EFragment(value = R.layout.arena_menu_layout)
public class MenuFragment extends Fragment {
	public static final int POEM_ID = 10;
	@ViewById
	protected GridView menuView;
	private GridAdapter mGridAdapter;
	private List<ItemModel> data;

	@AfterViews
	void init() {
		// The fragment must be created with arguments holding a parcelable list under data_key;
		// getArguments() is null otherwise and this line throws.
		data = this.getArguments().getParcelableArrayList("data_key");
		mGridAdapter = new GridAdapter(getActivity(), data);
		menuView.setAdapter(mGridAdapter);
	}

	@ItemClick
	void menuView(int position) {
		ItemModel mItemModel = data.get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("LEITAI_ITEM_MODEL", mItemModel);
		int id = mItemModel.getSubjectID();
		// Id 10 opens the poem game, and 11, 12 and 13 open GamingActivity. Any other id, e.g. 7,
		// goes to UserSelectActivity first.
		if (id == POEM_ID) {
			Intent mIntent = new Intent(getActivity(),
					ClassUtils.getAAClass(PoemGamingActivity.class));
			mIntent.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(mIntent);
		} else if (id == 11 || id == 12 || id == 13) {
			Intent mIntent = new Intent(getActivity(),
					ClassUtils.getAAClass(GamingActivity.class));
			mIntent.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(mIntent);
		} else {
			Intent mIntent = new Intent(getActivity(),
					ClassUtils.getAAClass(UserSelectActivity.class));
			mIntent.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(mIntent);
		}
	}
}
