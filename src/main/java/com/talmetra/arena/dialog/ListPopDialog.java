/*
 * Shows the given strings in a themed list dialog and reports the one the user taps. The caller's
 * array feeds both the GradeAdapter and the click lookup, so a tap at position n returns n
 * together with showText[n]. The callback fires once per tap, and then the dialog closes itself.
 */
package com.talmetra.arena.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cm.nate.ilesson.gx.R;

import com.talmetra.arena.adapter.GradeAdapter;

public class ListPopDialog extends Dialog {
	private Context mContext;
	private UserSelectCallBack mUserSelectCallBack;
	private String[] showText;

	public ListPopDialog(Context context, int theme, String[] text,
			UserSelectCallBack back) {
		super(context, theme);
		this.mContext = context;
		this.mUserSelectCallBack = back;
		this.showText = text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_list_pop_list_dialog_layout);
		ListView mListView = (ListView) this
				.findViewById(R.id.classNameListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row and indexes showText directly, which works because the
				// adapter was built from the same array.
				mUserSelectCallBack.userClick(arg2, showText[arg2]);
				ListPopDialog.this.dismiss();
			}
		});
		GradeAdapter mGradeAdapter = new GradeAdapter(mContext, showText);
		mListView.setAdapter(mGradeAdapter);
	}

	public interface UserSelectCallBack {
		/**
		 * @param position
		 *            ,选中的位置
		 * @param className
		 *            ,选中位置对应的文字
		 */
		public void userClick(int position, String className);
	}
}
