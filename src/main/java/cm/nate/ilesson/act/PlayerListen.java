/*
 * Runs a dictation drill over the Hot list from the "content" extra, showing each entry's English
 * text and scoring what the user types against its Chinese text with the five xin images. Audio
 * for either language is played from mp3 files under the "path" extra. The check button alternates
 * by the parity of checkcount: even presses reveal the answer and score it, odd presses clear the
 * input, reset the images, hide the answer and move on through next(). index counts entries
 * already taken, and the progress bar's maximum is the list size.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PlayerListen extends Activity {

	private ImageView question_voice;
	private TextView question_txt;
	private TextView correct_txt;
	private ImageView correct_voice;
	private EditText input;
	private ImageView xin_1;
	private ImageView xin_2;
	private ImageView xin_3;
	private ImageView xin_4;
	private ImageView xin_5;
	private int index;
	private Hot hot;
	private String path;
	private ArrayList<Hot> hots;
	private ProgressBar progress;
	private int checkcount;
	private View correct_container;
	private Button check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_player_listen);

		path = getIntent().getStringExtra("path");
		// The extra is cast to the list type unchecked; a missing extra leaves hots null.
		hots = (ArrayList<Hot>) getIntent().getSerializableExtra("content");
		// When hots is null or empty, initView sets up no listeners and nothing is shown.
		if (hots != null && !hots.isEmpty()) {
			hot = hots.get(0);
		}
		setupView();
		initView();

	}

	private void setupView() {
		findViewById(R.id.listen_back).setOnClickListener(click);
		xin_1 = (ImageView) findViewById(R.id.one);
		xin_2 = (ImageView) findViewById(R.id.two);
		xin_3 = (ImageView) findViewById(R.id.three);
		xin_4 = (ImageView) findViewById(R.id.four);
		xin_5 = (ImageView) findViewById(R.id.five);
		input = (EditText) findViewById(R.id.input);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		question_txt = (TextView) findViewById(R.id.question_txt);
		question_voice = (ImageView) findViewById(R.id.question_voice);
		correct_container = findViewById(R.id.correct_container);
		correct_txt = (TextView) findViewById(R.id.answer_txt_correct);
		correct_voice = (ImageView) findViewById(R.id.answer_voice_correct);
		check = (Button) findViewById(R.id.check);
	}

	private void initView() {
		if (hot != null) {
			// Only reached with a non-empty list, so the bar's maximum is at least 1.
			progress.setMax(hots.size());
			next();
			question_voice.setOnClickListener(click);
			correct_voice.setOnClickListener(click);
			check.setOnClickListener(click);
			correct_txt.setOnClickListener(click);
		}
	}

	private void next() {
		// At the end the toast shows and hot stays on the last entry taken, so further presses
		// keep checking that one.
		if (hots.size() == index) {
			Tools.showToastShort(this, "你完成听写了，最后一题了！");
		} else {
			// Shown 1-based before index advances: with three entries the first call shows 1 of 3,
			// takes hots[0] and leaves index at 1.
			progress.setProgress(index + 1);
			hot = hots.get(index++);
			String en = hot.getDetail().getContent_en();
			if (en == null || "".equals(en)) {
				// skip entries without English text
				next();
				return;
			}
			question_txt.setText(en);
			correct_txt.setText(hot.getDetail().getContent_zh());
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.listen_back:
				finish();
				break;

			case R.id.question_voice:
				// The file name is path + "/voice/" + the entry's voice id + ".mp3"; the Chinese
				// button below builds it the same way.
				Player.newInstance().play(path + "/voice/" + hot.getDetail().getVoice_en() + ".mp3");
				break;

			case R.id.answer_voice_correct:
				Player.newInstance().play(path + "/voice/" + hot.getDetail().getVoice_zh() + ".mp3");
				break;

			case R.id.answer_txt_correct:
				// Hiding the answer by tapping it leaves checkcount alone, so the next check press
				// still follows the same parity.
				correct_container.setVisibility(View.GONE);
				break;

			case R.id.check:
				if ((checkcount % 2) == 0) {
					correct_container.setVisibility(View.VISIBLE);
					check();
					check.setText("下一题");
				} else {
					input.setText("");
					// The input was just cleared, so this check takes the empty-input branch and
					// resets all five images for the next question.
					check();
					check.setText("检 测");
					correct_container.setVisibility(View.GONE);
					next();
				}
				checkcount++;

				break;
			default:
				break;
			}
		}
	};

	private void check() {
		String inputTxt = input.getText().toString().trim();
		String correct = hot.getDetail().getContent_zh();
		// Chinese full stop, comma, quotes, exclamation and question marks are removed from the
		// expected answer before comparing, so the user need not type them.
		correct = correct.replace("。", "").replace("，", "").replace("“", "").replace("”", "").replace("！", "").replace("？", "");
		// Exact match selects all five images; otherwise empty input resets all five, a substring
		// of the answer selects the first four, and anything else selects the first two. In the
		// last two cases the remaining images keep what they showed before.
		if (correct.trim().equals(inputTxt)) {
			xin_1.setImageResource(R.drawable.listen_xin_selected);
			xin_2.setImageResource(R.drawable.listen_xin_selected);
			xin_3.setImageResource(R.drawable.listen_xin_selected);
			xin_4.setImageResource(R.drawable.listen_xin_selected);
			xin_5.setImageResource(R.drawable.listen_xin_selected);
		} else {
			if ("".equals(inputTxt)) {
				xin_1.setImageResource(R.drawable.listen_xin);
				xin_2.setImageResource(R.drawable.listen_xin);
				xin_3.setImageResource(R.drawable.listen_xin);
				xin_4.setImageResource(R.drawable.listen_xin);
				xin_5.setImageResource(R.drawable.listen_xin);
			} else if (correct.contains(inputTxt)) {
				xin_1.setImageResource(R.drawable.listen_xin_selected);
				xin_2.setImageResource(R.drawable.listen_xin_selected);
				xin_3.setImageResource(R.drawable.listen_xin_selected);
				xin_4.setImageResource(R.drawable.listen_xin_selected);
			} else {
				xin_1.setImageResource(R.drawable.listen_xin_selected);
				xin_2.setImageResource(R.drawable.listen_xin_selected);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen calls finish on the Player from newInstance, the same call used to
		// start the question and answer audio.
		Player.newInstance().finish();
	}

}
