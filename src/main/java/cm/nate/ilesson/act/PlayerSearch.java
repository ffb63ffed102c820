/*
 * Looks up a typed word in an online dictionary and shows its meaning, part of speech, phonetics
 * with audio, and example sentences. The search button hides the keyboard, shows the progress view
 * and starts a background thread. That thread sends the word and a key through HTTPTool and parses
 * the reply with DictService. The result is posted to the main-thread handler: NORMAL goes to
 * handerResult, which stores dict and fills the views. ERROR hides the content and shows a toast.
 * The pronunciation buttons read the stored dict, so they depend on a successful lookup having
 * happened first.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.dict.Dict;
import cm.nate.ilesson.dict.DictService;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class PlayerSearch extends Activity {

	private EditText input;
	private ImageView search_btn;

	private TextView voice_us_text;
	private TextView voice_en_text;

	private ImageView us_voice;
	private ImageView en_voice;

	private TextView pos;
	private TextView acceptation;

	private LinearLayout transview;

	private Dict dict;

	private View progress_container;

	private View content_container;

	/**
	 * Message codes sent from the lookup thread: NORMAL carries the parsed Dict (possibly null),
	 * ERROR follows an IOException.
	 */
	private static final int NORMAL = 1;
	private static final int ERROR = 2;

	/**
	 * Created on the main thread, so view changes from the lookup thread are made here instead of
	 * on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case NORMAL:
				progress_container.setVisibility(View.GONE);
				handerResult((Dict) msg.obj);
				break;

			case ERROR:
				progress_container.setVisibility(View.GONE);
				content_container.setVisibility(View.GONE);
				Tools.showToastShort(PlayerSearch.this, "未能获取到数据！");
				break;

			default:
				break;
			}
		};
	};

	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_player_search);
		setupView();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void setupView() {
		findViewById(R.id.search_back).setOnClickListener(click);
		input = (EditText) findViewById(R.id.search_input);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(click);

		voice_us_text = (TextView) findViewById(R.id.search_voice_us);
		voice_en_text = (TextView) findViewById(R.id.search_voice_en);

		us_voice = (ImageView) findViewById(R.id.search_voice_us_voice);
		en_voice = (ImageView) findViewById(R.id.search_voice_en_voice);

		us_voice.setOnClickListener(click);
		en_voice.setOnClickListener(click);

		pos = (TextView) findViewById(R.id.search_word_pos);
		acceptation = (TextView) findViewById(R.id.acceptation);

		transview = (LinearLayout) findViewById(R.id.transview);

		progress_container = findViewById(R.id.search_progress_container);
		content_container = findViewById(R.id.content_container);
	}

	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_back:
				finish();
				break;

			case R.id.search_btn:

				String input_word = input.getText().toString();
				if (input_word != null && !"".equals(input_word)) {
					// The field shows the lowercased word, while the query also turns spaces into
					// %20, e.g. "Ice Cream" is sent as "ice%20cream".
					input.setText(input_word.toLowerCase());
					input.clearFocus();
					query(input_word.replace(" ", "%20").toLowerCase());
				}

				break;

			case R.id.search_voice_us_voice:

				// Each phonetic entry is a pair: [0] is the transcription shown in brackets and
				// [1] the audio path played here. Index 0 feeds the US line and index 1 the other
				// line.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Player.newInstance().play(dict.getPs().get(0)[1]);
					}
				}).start();

				break;

			case R.id.search_voice_en_voice:

				new Thread(new Runnable() {
					@Override
					public void run() {
						Player.newInstance().play(dict.getPs().get(1)[1]);
					}
				}).start();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 处理查询结果
	 * 
	 * @param result
	 */
	public void handerResult(Dict result) {
		// A null result or one without a meaning only gives a spelling toast; the previous dict
		// stays stored, while the content view stays hidden as query left it.
		if (result != null && result.getAcceptation() != null) {
			dict = result;

			querySuccess();
		} else {
			Tools.showToastShort(this, "请确认拼写正确！");
		}
	}

	private void querySuccess() {
		content_container.setVisibility(View.VISIBLE);
		acceptation.setText(dict.getAcceptation());

		String txt_pos = dict.getPos();
		// When no part of speech is given, the looked-up key is shown in its place.
		if (txt_pos == null || "".equals(txt_pos)) {
			txt_pos = dict.getKey();
		}
		pos.setText(txt_pos);

		// A non-empty phonetic list is read at both index 0 and index 1.
		if (dict.getPs() != null && !dict.getPs().isEmpty()) {
			findViewById(R.id.voice_container).setVisibility(View.VISIBLE);
			voice_us_text.setText("[" + dict.getPs().get(0)[0] + "]");
			voice_en_text.setText("[" + dict.getPs().get(1)[0] + "]");
		} else {
			findViewById(R.id.voice_container).setVisibility(View.GONE);
		}

		// Old sentence rows are cleared first so repeated searches do not add to the previous
		// list.
		transview.removeAllViews();
		for (int i = 0; i < dict.getSent().size(); i++) {
			transview.addView(makeView(i));
		}
	}

	/**
	 * 查询单词
	 * 
	 * @param word
	 */
	private void query(final String word) {
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
		content_container.setVisibility(View.GONE);
		progress_container.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
					// The word goes in the "w" parameter and the key in "key".
					values.add(new BasicNameValuePair("w", word));
					values.add(new BasicNameValuePair("key",
							"YOUR_ICIBA_API_KEY"));
					InputStream in = HTTPTool.getStream(
							"http://dict-co.iciba.com/api/dictionary.php",
							values, 0);
					DictService ds = new DictService();
					// This local dict hides the field; the field is only set on the main thread in
					// handerResult.
					Dict dict = ds.getDict(in);
					System.out.println("==dict==" + dict);
					handler.obtainMessage(NORMAL, dict).sendToTarget();
				} catch (IOException e) {
					handler.sendEmptyMessage(ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds one example-sentence row: a color chosen from the position, the number position + 1,
	 * then the sentence pair's two texts.
	 */
	private View makeView(int position) {
		View view = getLayoutInflater().inflate(R.layout.trans_item, null);
		view.findViewById(R.id.item_icon).setBackgroundColor(
				Tools.getColorByNameLength(position));
		((TextView) view.findViewById(R.id.item_num)).setText("" + (position + 1));
		String[] sent = dict.getSent().get(position);
		((TextView) view.findViewById(R.id.item_text1)).setText(sent[0]);
		((TextView) view.findViewById(R.id.item_text2)).setText(sent[1]);

		return view;
	}
}
