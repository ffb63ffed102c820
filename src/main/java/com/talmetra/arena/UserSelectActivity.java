/*
 * Lets the user pick a grade and a volume from two ListPopDialog lists, stores them as 1-based
 * numbers, and starts GamingActivity with them. The incoming extras, including the subject bundle,
 * are passed on.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.dialog.ListPopDialog;
import com.talmetra.reader.client.tools.ClassUtils;

/** Grade and volume for a subject's arena, picked in ListPopDialog; then the game. */
@EActivity(R.layout.arena_user_select_layout)
public class UserSelectActivity extends Activity {
	private static final String[] GRADES = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
	private static final String[] VOLUMES = { "上册", "下册" };
	@ViewById
	TextView gradeText, volumeText;
	/**
	 * Without a pick, the game uses grade 1 and volume 1.
	 */
	private int grade = 1, volume = 1;

	@Click
	void gradeText() {
		new ListPopDialog(this, R.style.dialog, GRADES, new ListPopDialog.UserSelectCallBack() {
			@Override
			public void userClick(int position, String className) {
				// Dialog positions start at 0: picking 二年级, position 1, gives grade 2.
				grade = position + 1;
				gradeText.setText(className);
			}
		}).show();
	}

	@Click
	void volumeText() {
		new ListPopDialog(this, R.style.dialog, VOLUMES, new ListPopDialog.UserSelectCallBack() {
			@Override
			public void userClick(int position, String className) {
				volume = position + 1;
				volumeText.setText(className);
			}
		}).show();
	}

	@Click
	void startGame() {
		Intent mIntent = new Intent(this, ClassUtils.getAAClass(GamingActivity.class));
		// Copies this activity's extras, including the LEITAI_ITEM_MODEL bundle that
		// GamingActivity reads.
		mIntent.putExtras(getIntent());
		mIntent.putExtra("grade", grade);
		mIntent.putExtra("volume", volume);
		startActivity(mIntent);
	}
}
