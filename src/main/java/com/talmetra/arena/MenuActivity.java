/*
 * Requests the list of arena subjects, parses it into ItemModel objects, and passes them in a
 * Bundle to MenuFragment, which is added over the activity's content. Nothing is shown until the
 * answer arrives, because the activity sets no layout of its own.
 */
package com.talmetra.arena;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.fragment.MenuFragment;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.reader.client.tools.ClassUtils;

import java.util.ArrayList;

/** The arena's subjects: MenuFragment with the subjects that have an arena. */
public class MenuActivity extends FragmentActivity {
	/** A field: loopj holds its handler only weakly until the answer is delivered. */
	private AsyncHttpResponseHandler subjectsHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			ArrayList<ItemModel> data = new Gson().fromJson(content,
					new TypeToken<ArrayList<ItemModel>>() {
					}.getType());
			Bundle args = new Bundle();
			// MenuFragment must read the list under this same key.
			args.putParcelableArrayList("data_key", data);
			Fragment fragment = ClassUtils.getAAFragment(MenuFragment.class);
			fragment.setArguments(args);
			// android.R.id.content is the window's content root, so the fragment fills the screen.
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment).commit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new QuestionController().fetchCDayAllSubject(subjectsHandler);
	}
}
