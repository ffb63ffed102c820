/*
 * Shows the resume of the current poem's author, read from the host PoemActivity_ once the views
 * are bound.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.PoemActivity_;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.tools.StrUtils;

@EFragment(R.layout.arena_poem_comment_layout)
public class PoemAuthorAboutFragment extends Fragment{

	@ViewById
	TextView commentView;
	private PoemActivity_ mPoemActivity_;
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a PoemActivity_, or this cast throws ClassCastException; onAttach runs
		// before the views exist, so initData can use the reference.
		mPoemActivity_ = (PoemActivity_) activity;
		super.onAttach(activity);
	}

	@AfterViews
	void initData(){
		PoemEntry mPoemEntry = mPoemActivity_.getmPoemEntry();
		if (mPoemEntry != null) {
			commentView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemAuthor().getResume()));
		}
	}
	
}
