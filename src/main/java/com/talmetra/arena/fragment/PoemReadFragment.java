/*
 * Shows the current poem's text, rendered from HTML and taken from the host PoemActivity_ once the
 * views are bound.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.PoemActivity_;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.widget.PoemView;

@EFragment(R.layout.arena_poem_read_layout)
public class PoemReadFragment extends Fragment {
	@ViewById
	TextView poemContent;
	PoemView poemView;

	private PoemActivity_ mPoemActivity_;
	private PoemEntry mPoemEntry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment is retained across configuration changes, so onAttach sets mPoemActivity_
		// again on the new host before initData runs.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void initData() {
		mPoemEntry = mPoemActivity_.getmPoemEntry();
		if (mPoemEntry != null) {
			// Html.fromHtml turns the stored markup into styled text, so tags in the content
			// appear as formatting rather than literally.
			poemContent.setText(Html.fromHtml(mPoemEntry.getmPoemBody()
					.getContent()));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		mPoemActivity_ = (PoemActivity_) activity;
		super.onAttach(activity);
	}
}
