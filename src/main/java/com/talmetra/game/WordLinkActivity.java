/*
 * Runs a word-matching game. Launch extras are read, a loading dialog is shown, and a background
 * Runnable loads a book menu, either from a cached word.json under the given path or over HTTP. It
 * reports to a main-thread Handler, which closes the dialog and either builds the game or shows a
 * toast and finishes. Each word becomes a Chinese card and an English card that share an id, and
 * the cards are shuffled into a grid. Matching both cards of a word hides them; when every pair is
 * matched, the activity closes or opens a result screen, depending on whether a book id was
 * passed.
 */
package com.talmetra.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.game.adapter.WordLinkAdapter;
import com.talmetra.game.model.ArgsBookMenu;
import com.talmetra.game.model.BookMenu;
import com.talmetra.game.model.LinkModel;
import com.talmetra.game.model.Word;
import com.talmetra.game.model.WordModel;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.voice.Player;
import com.talmetra.game.utils.SoundPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

/**
 * 单词连连看
 */
public class WordLinkActivity extends GameBaseActivity {
	private static final int DIALOG_REGISTER = 1;
	private final static String word = "word.json";
	/**
	 * Sentinel for a missing "id" extra. It selects the mode in which speech comes from local
	 * files under path, the request sends download_url, and the loaded menu is cached to disk.
	 */
	public static final int ID_DEFALULT = -1;
	private TextView titleView;
	private GridView grid;
	private String url;
	private String inf;
	private int index;
	private int bookId = ID_DEFALULT;
	/**
	 * Stays -1 until the first tap, so the game timer starts on the first card touched, not when
	 * loading finishes.
	 */
	private long startTime = -1;
	private Gson gson;
	/**
	 * Holds the parsed response. The loader thread writes it, then execute and saveThread read it
	 * after message 0 arrives.
	 */
	private ArgsBookMenu back;
	private String path;
	private WordLinkAdapter mWordLinkAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_word_link_layout);
		SoundPlayer.init(this);
		setUpViews();
		titleView.setText("单词连连看");
		gson = new Gson();
		getdata();
	}

	private void getdata() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		inf = intent.getStringExtra("interface");
		path = intent.getStringExtra("path");
		index = intent.getIntExtra("index", 0);
		bookId = intent.getIntExtra("id", ID_DEFALULT);
		// In no-id mode the extra is treated as zero-based: index 2 becomes 3, execute reads
		// menus.get(2), and overed sends index-1 (2) back to the result screen.
		if (ID_DEFALULT == bookId) {
			index++;
		}
		// The dialog is shown before the loader starts, and every message the handler receives
		// removes it.
		showDialog(DIALOG_REGISTER);
		new Thread(thread).start();
	}

	private void setUpViews() {
		grid = (GridView) findViewById(R.id.grid);
		titleView = (TextView) findViewById(R.id.titleText);
	}

	/**
	 * Runs on the main thread from handler message 0. Any missing piece (bad error code, empty
	 * menu list, empty word string) sends message 1, which shows a toast and finishes.
	 */
	private void execute() {
		if (back != null && back.getErrorCode() == 0) {
			if (back.getMenus() != null && !back.getMenus().isEmpty()) {
				BookMenu menu = back.getMenus().get(index - 1);
				String word_str = menu.getWord();
				if (word_str != null && !"".equals(word_str)) {
					ArrayList<Word> words = gson.fromJson(word_str,
							new TypeToken<ArrayList<Word>>() {
							}.getType());
					initData(words);
					if (ID_DEFALULT == bookId) {
						// Only no-id mode caches, so a later launch with the same path reads the
						// file instead of calling the server.
						new Thread(saveThread).start();
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private void initData(ArrayList<Word> words) {
		final List<WordModel> wordList = new ArrayList<WordModel>();
		if (words != null && !words.isEmpty()) {
			for (int i = 0; i < words.size(); i++) {
				WordModel mWordModel = new WordModel();
				mWordModel.setEnText(words.get(i).getEnglish());
				mWordModel.setCnText(words.get(i).getChinese());
				wordList.add(mWordModel);
			}
			// Both counts equal the number of pairs. virtualCount drops by one per match: 5 words
			// give 10 cards, and the fifth match brings it to 0 and ends the game.
			allCount = wordList.size();
			virtualCount = allCount;
			final List<LinkModel> mGirdData = handleData(wordList);
			mWordLinkAdapter = new WordLinkAdapter(this, mGirdData);
			grid.setAdapter(mWordLinkAdapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (-1 == startTime) {
						startTime = System.currentTimeMillis();
					}
					LinkModel mLinkModel = (LinkModel) parent
							.getItemAtPosition(position);
					// An English card speaks on every tap, including the tap that deselects it.
					if (mLinkModel.isEnglish()) {
						play(mLinkModel.getmText());
					}
					if (selectID == -1) {
						selectID = position;
						mSelectLinkModel = mLinkModel;
						// An English card was already heard above.
						if (!mLinkModel.isEnglish()) {
							SoundPlayer.playsound(R.raw.click);
						}
					} else {
						// Tapping the selected card again clears the selection.
						if (position == selectID) {
							selectID = -1;
							mSelectLinkModel = null;
						} else {
							if (null != mSelectLinkModel) {
								// handleData gave both cards of word i the desId i, so equal ids
								// mean a correct pair.
								if (mSelectLinkModel.getDesId() == mLinkModel
										.getDesId()) {
									selectID = -1;
									mSelectLinkModel.setVisual(false);
									mLinkModel.setVisual(false);
									SoundPlayer.playsound(R.raw.game_match_ok);
									virtualCount--;
									if (virtualCount <= 0) {
										SoundPlayer
												.playsound(R.raw.get_achievement);
										overed();
									}
								} else {
									// On a wrong pair the second card becomes the new selection
									// and is painted red directly on its view.
									selectID = position;
									mSelectLinkModel = mLinkModel;
									SoundPlayer
											.playsound(R.raw.result_wrong_random_2);
									// 错误背景
									TextView tv = (TextView) view
											.findViewById(R.id.text);
									tv.setBackgroundResource(R.drawable.game_round_color_fill_red);
									tv.setTextColor(Color.WHITE);
								}
							}
						}
					}
					// Runs after every tap, so the adapter receives the current selection (or -1)
					// 100 ms later.
					resetItem(selectID);
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	Runnable saveThread = new Runnable() {
		@Override
		public void run() {
			// Writes the whole response only if the file is absent, so an existing cache is never
			// overwritten.
			File file = new File(path + word);
			if (!file.exists()) {
				try {
					FileTool.save(path, word, gson.toJson(back));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 当前选中项
	 */
	private int selectID = -1;
	private LinkModel mSelectLinkModel = null;

	/**
	 * 重置界面上的文字显示
	 */
	private void resetItem(int selectId) {
		// Sends the field selectID, not the parameter, as msg.what, with arg1 0 as the refresh
		// command for mHandler.
		Message msg = mHandler.obtainMessage();
		msg.arg1 = 0;
		msg.what = selectID;
		mHandler.sendMessageDelayed(msg, 100);
	}

	private int allCount;
	private int virtualCount;

	/**
	 * Handles only arg1 0: it passes the selected position from msg.what to the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:// 刷新某一项
				int selectID = msg.what;
				if (null != mWordLinkAdapter) {
					mWordLinkAdapter.setSelectId(selectID);
				}
				break;
			}
		};
	};

	/**
	 * 游戏结束了
	 */
	private void overed() {
		// With a book id, a toast is shown and message 2 finishes the activity after 1000 ms.
		if (ID_DEFALULT != bookId) {
			Toast.makeText(this, "完成！", Toast.LENGTH_LONG).show();
			handler.sendEmptyMessageDelayed(2, 1000);
		} else {
			// Whole seconds since the first tap. pj_time is the average per word: 47 s for 10
			// words gives 4.7.
			int overedTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
			Intent intent = new Intent();
			intent.setAction("action.gameresult");
			intent.putExtra("total_time", overedTime);
			intent.putExtra("pj_time", 1.0 * overedTime / allCount);
			intent.putExtra("url", url);
			intent.putExtra("interface", inf);
			intent.putExtra("path", path);
			intent.putExtra("index", index-1);
			startActivity(intent);
			finish();
		}
	}

	private void play(String txt) {
		// Spaces become %20 in the file name or URL: "ice cream" becomes ice%20cream.mp3.
		final String voice = txt.replaceAll(" ", "%20");
		if (ID_DEFALULT == bookId) {
			Player.newInstance().play(
					path + "voice/" + voice + ".mp3");
		} else {
			// Book mode streams from the server, so playback starts on a new thread rather than
			// the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Player.newInstance().play(
							"http://audio.example/iphone/tch/en_book/"
									+ bookId + "/voice/" + voice + ".mp3");
				}
			}).start();
		}
	}

	/**
	 * 数据处理
	 */
	private List<LinkModel> handleData(List<WordModel> baseData) {
		// Builds 2n cards for n words, a Chinese and an English card per word, then shuffles them
		// so the grid order is random.
		List<LinkModel> mList = new ArrayList<LinkModel>();
		Random random = new Random();
		int size = baseData.size();
		for (int i = 0; i < size; i++) {
			WordModel mWordModel = baseData.get(i);
			LinkModel mLinkModel = new LinkModel();
			mLinkModel.setDesId(i);
			mLinkModel.setmText(mWordModel.getCnText());
			mLinkModel.setEnglish(false);
			mList.add(mLinkModel);

			mLinkModel = new LinkModel();
			mLinkModel.setDesId(i);
			mLinkModel.setmText(mWordModel.getEnText());
			mLinkModel.setEnglish(true);
			mList.add(mLinkModel);
		}
		Collections.shuffle(mList);
		return mList;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_REGISTER:
			dialog = makeRegisterDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	public Dialog makeRegisterDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog);
		View v = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tv = (TextView) v.findViewById(R.id.dialog_text);
		tv.setText("数据加载中...");
		dialog.setContentView(v);
		// Not cancelable, so the user can't dismiss it while loading; only the handler removes it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Reads the cache file if it exists; otherwise it posts book_id (with a book id) or
	 * download_url to the server. state becomes true only when a response parses and its error
	 * code is 0.
	 */
	Runnable thread = new Runnable() {
		@Override
		public void run() {
			boolean state = false;
			File file = new File(path + word);
			String str;
			if (file.exists()) {
				try {
					str = FileTool.read(path + word);
					back = gson.fromJson(str,
							new TypeToken<ArgsBookMenu>() {
							}.getType());
					if (back != null && back.getErrorCode() == 0) {
						state = true;
					}
				} catch (IOException | JsonParseException e) {
					state = false;
					e.printStackTrace();
				}
			} else {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				if (ID_DEFALULT != bookId) {
					params.add(new BasicNameValuePair("book_id", bookId + ""));
				} else {
					params.add(new BasicNameValuePair("download_url", url));
				}
				try {
					str = HTTPTool.getString(inf, params, 0);
					System.out.println(inf + "====" + bookId + "====str" + str);
					// A null or empty response leaves state false, which leads to message 1.
					if (str != null && !"".equals(str)) {
						back = gson.fromJson(str,
								new TypeToken<ArgsBookMenu>() {
								}.getType());
						if (back != null && back.getErrorCode() == 0) {
							state = true;
						} else {
							state = false;
						}
					}
				} catch (IOException | JsonParseException e) {
					state = false;
					e.printStackTrace();
				}
			}
			if (state) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	};
	/**
	 * Every message first removes the loading dialog. Message 0 builds the game, 1 shows a
	 * no-word-data toast and finishes, and 2 just finishes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			removeDialog(DIALOG_REGISTER);
			switch (msg.what) {
			case 0:
				execute();
				break;
			case 1:
				Toast.makeText(WordLinkActivity.this, "本单元无单词数据！",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
