package com.talmetra.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The word link game's result ("action.gameresult"): the total time and the time per word; again
 * replays the same unit with the extras the game handed over.
 */
public class GameResultActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_result_layout);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.result_total)).setText("总用时：" + intent.getIntExtra("total_time", 0) + "秒");
		((TextView) findViewById(R.id.result_average)).setText(String.format("平均每个单词：%.1f秒",
				intent.getDoubleExtra("pj_time", 0)));
		findViewById(R.id.result_again).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, WordLinkActivity.class);
		intent.putExtras(getIntent());
		intent.removeExtra("total_time");
		intent.removeExtra("pj_time");
		startActivity(intent);
		finish();
	}
}
