/*
 * Fetches today's poem, keeps it in mPoemEntry, and only then gives poemPager an adapter of five
 * fragment pages, so pages created afterwards can read the poem through getmPoemEntry. Before the
 * answer, the pager has no adapter and the getter returns null.
 */
package com.talmetra.arena;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cm.nate.ilesson.gx.R;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.controller.PoemController;
import com.talmetra.arena.fragment.PoemAuthorAboutFragment;
import com.talmetra.arena.fragment.PoemCommentFragment;
import com.talmetra.arena.fragment.PoemExciseFragment;
import com.talmetra.arena.fragment.PoemReadFragment;
import com.talmetra.arena.fragment.PoemTransFragment;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.reader.client.tools.ClassUtils;

/** Today's poem in five pages: text, notes and translation, comment, author, game. */
@EActivity(R.layout.arena_poem_layout)
public class PoemActivity extends FragmentActivity {
	/**
	 * The array order is the page order; getItem and getCount both read it.
	 */
	private static final Class<?>[] PAGES = { PoemReadFragment.class,
			PoemTransFragment.class, PoemCommentFragment.class,
			PoemAuthorAboutFragment.class, PoemExciseFragment.class };
	@ViewById
	ViewPager poemPager;
	private PoemEntry mPoemEntry;

	public PoemEntry getmPoemEntry() {
		return mPoemEntry;
	}

	/** A field: loopj holds its handler only weakly until the answer is delivered. */
	private AsyncHttpResponseHandler poemHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			// Stored before the adapter is set, so the first pages already see the poem.
			mPoemEntry = new Gson().fromJson(content, PoemEntry.class);
			poemPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					// FragmentPagerAdapter calls getItem only for a position it holds no fragment
					// for, so each page class is instantiated as needed.
					return ClassUtils.getAAFragment(PAGES[position]);
				}

				@Override
				public int getCount() {
					return PAGES.length;
				}
			});
		}
	};

	@AfterViews
	void init() {
		new PoemController().getTodayPoem(poemHandler);
	}
}
