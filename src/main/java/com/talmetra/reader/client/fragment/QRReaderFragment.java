/*
 * Shows one reading unit, taken from the hosting activity when the view is created, as HTML in a
 * WebView and highlights its words one at a time at a speed set by a seek bar. handleHtml tags
 * each word with a 0-based index and counts them in wordCount. playNextWord then asks the page to
 * recolor index currentPositon, moves the progress bar and schedules a one-shot MyTimerTask. That
 * task runs on the Timer thread and only posts a message to handler, which calls playNextWord
 * again on the handler's thread, so the chain runs until the box is unchecked or the words run
 * out. A long press on the reading area switches between day and night colours.
 */
package com.talmetra.reader.client.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmetra.reader.client.FastReaderQRMainActivity;
import com.talmetra.reader.client.R;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.tools.HtmlUtils;
import com.talmetra.reader.client.tools.ReaderConstant;
import com.talmetra.reader.client.tools.ToastUtil;
import com.talmetra.reader.client.widget.IlessonWebView;
import com.talmetra.reader.client.widget.MyProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class QRReaderFragment extends Fragment{

	/**
	 * Created once in preInit and cancelled in onDestroy; a cancelled Timer rejects any further
	 * schedule call with IllegalStateException.
	 */
	private Timer mTimer;
	/**
	 * The single pending word tick; it is replaced for each word and cancelled to pause or stop.
	 */
	private MyTimerTask mTimerTask;
	private MyProgressBar progress;
	private CheckBox textPlay;
	private IlessonWebView contentID;
	private SeekBar speedLine;
	private TextView perWordMinutes;
	private Resources mResources;
	private View mRoowView;
	private LinearLayout themeLayout, themeSecondLayout;
	private TextView themeLine1, themeLine2;
	private TextView titleID;
	private FastReaderQRMainActivity mainActivity;
	/**
	 * Index of the next word to highlight; a pause keeps it, textPlayStop sets it back to 0.
	 */
	private int currentPositon = 0;
	/**
	 * Delay in milliseconds between words, written only by the seek bar listener.
	 */
	private int currentSpeed;
	private int currentTheme = THEMENIGHT;
	/**
	 * Number of tagged words in the loaded page; handleHtml adds to it, so it must be zeroed
	 * (resetTextPlay) before new content is tagged or the indexes would continue from the old
	 * page.
	 */
	private int wordCount = 0;
	
	private static final int THEMEDAY = 0;
	private static final int THEMENIGHT = 1;
	private static final int GUIUPDATEIDENTIFIER = 0;
	private String ENTRY_TYPE = "text/html";
	private String DEFAULT_ENCONDING = "utf-8";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and its widgets looked up only once, then reused whenever the
		// fragment's view is created again, so these fields keep pointing at the same widgets.
		if (mRoowView == null) {
			mRoowView = inflater.inflate(R.layout.fast_reader_fragment_layout,
					container, false);
			themeLayout = (LinearLayout) mRoowView
					.findViewById(R.id.themeLayout);
			themeSecondLayout = (LinearLayout) mRoowView
					.findViewById(R.id.themeSecondLayout);
			progress = (MyProgressBar) mRoowView.findViewById(R.id.progress);
			textPlay = (CheckBox) mRoowView.findViewById(R.id.textPlay);
			contentID = (IlessonWebView) mRoowView
					.findViewById(R.id.contentID);
			speedLine = (SeekBar) mRoowView.findViewById(R.id.speedLine);
			perWordMinutes = (TextView) mRoowView
					.findViewById(R.id.perWordMinutes);
			themeLine1 = (TextView) mRoowView.findViewById(R.id.themeLine1);
			titleID = (TextView) mRoowView.findViewById(R.id.titleID);
			themeLine2 = (TextView) mRoowView.findViewById(R.id.themeLine2);
		}
		// A reused view may still sit in the old container; it must be detached before being
		// returned, or adding it to the new parent throws IllegalStateException.
		if (mRoowView != null) {
			ViewGroup parent = (ViewGroup) mRoowView.getParent();
			if (parent != null) {
				parent.removeView(mRoowView);
			}
		}
		return mRoowView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Content loads before preInit attaches the checkbox listener, so on the first pass the
		// setChecked(false) inside resetTextPlay fires no listener.
		initReaderPanel(mainActivity.getmSpeedBookUnit());
		preInit();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Hosting this fragment in any other activity type fails here with ClassCastException.
		mainActivity = (FastReaderQRMainActivity) activity;
		super.onAttach(activity);
	}
	
	void preInit() {
		themeSecondLayout.setOnLongClickListener(mOnLongClickListener);
		mResources = getResources();
		textPlay.setOnCheckedChangeListener(mCheckListener);
		// Setting the progress fires mSeekListener when the value changes, which is how
		// currentSpeed and the speed label get their first values.
		speedLine.setMax(100);
		speedLine.setOnSeekBarChangeListener(mSeekListener);
		speedLine.setProgress(ReaderConstant.DEFAULT_SPEED_PROGRESS);
		WebSettings settings = contentID.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setSupportZoom(true);

		contentID.setWebChromeClient(new HarlanWebChromeClient());
		contentID.setWebViewClient(new HarlanWebViewClient());
		// Daemon timer, so its thread never keeps the process alive on its own. One per fragment,
		// cancelled in onDestroy.
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		setCustomTheme(currentTheme);
	}
	
	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		handler.removeMessages(GUIUPDATEIDENTIFIER);
		super.onDestroy();
	}
	
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking starts or resumes at currentPositon; unchecking pauses without rewinding.
			if (isChecked) {
				playNextWord();
			} else {
				textPlayPause();
			}
		}
	};
	
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {
			currentTheme = currentTheme == THEMEDAY ? THEMENIGHT : THEMEDAY;
			setCustomTheme(currentTheme);
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Clamping 0 to 1 keeps the divisor below from being zero.
			if (progress == 0) {
				progress = 1;
			}
			// The label shows RATE times progress and the delay is PERMINUTE divided by that, in
			// integer division; if RATE were 10 and PERMINUTE 60000, progress 30 would show 300
			// and wait 200 ms per word.
			showSpeed(ReaderConstant.RATE * progress);
			currentSpeed = ReaderConstant.PERMINUTE / (ReaderConstant.RATE * progress);
		}
	};
	
	/** 设置自定义主题 */
	private void setCustomTheme(int theme) {
		// Any value other than THEMEDAY or THEMENIGHT leaves the colours unchanged.
		switch (theme) {
		case THEMEDAY:
			showDay();
			break;
		case THEMENIGHT:
			showNight();
			break;
		}
	}

	private void showSpeed(int value) {
		perWordMinutes.setText(Html.fromHtml(HtmlUtils.readWord(value + "")));
	}
	
	/**
	 * White reading area with black title, frame and divider lines.
	 */
	private void showDay() {
		themeLayout.setBackgroundColor(Color.BLACK);
		themeSecondLayout.setBackgroundColor(Color.WHITE);
		titleID.setTextColor(Color.BLACK);
		themeLine1.setBackgroundColor(Color.BLACK);
		themeLine2.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Frame and divider lines turn white and the reading area takes night_bg_color.
	 */
	private void showNight() {
		themeLayout.setBackgroundColor(Color.WHITE);
		themeSecondLayout.setBackgroundColor(mResources
				.getColor(R.color.night_bg_color));
		titleID.setTextColor(Color.WHITE);
		themeLine1.setBackgroundColor(Color.WHITE);
		themeLine2.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * currentPositon is kept so checking the box again resumes at the next word; removing the
	 * queued message also drops a tick the timer thread has already posted.
	 */
	private void textPlayPause() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		handler.removeMessages(GUIUPDATEIDENTIFIER);
	}

	/**
	 * If the box was checked, unchecking it fires mCheckListener (once attached), which runs
	 * textPlayPause and drops any queued tick.
	 */
	private void textPlayStop() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		textPlay.setChecked(false);
		currentPositon = 0;
	}

	/**
	 * Zeroing wordCount lets the next handleHtml number words from 0 again.
	 */
	private void resetTextPlay() {
		textPlayStop();
		progress.setProgress(0);
		wordCount = 0;
	}
	
	/**
	 * Playback is a chain of one-shot tasks, so a speed change applies from the next word.
	 * Progress and changeColor both get the index before the increment, the word's 0-based (addATag id)
	 * position. Once every word has been shown, playback stops and rewinds to 0.
	 */
	private void playNextWord() {
		if (currentPositon < wordCount) {
			// With 4 words the indexes passed are 0, 1, 2 and 3; the call after index 3 finds
			// currentPositon at 4 and stops.
			int progressValue = HtmlUtils.getPercent(currentPositon, wordCount);
			progress.setProgress(progressValue);
			contentID
					.loadUrl("javascript:changeColor(" + currentPositon + ")");
			currentPositon++;
			if (mTimer != null) {
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}

				mTimerTask = new MyTimerTask();
				mTimer.schedule(mTimerTask, currentSpeed);
			}
		} else {
			textPlayStop();
		}
	}
	
	private void initReaderPanel(SpeedBookUnit mSpeedBookUnit) {
		if (mSpeedBookUnit != null) {
			resetTextPlay();
			// The unit's text is tokenized and tagged, wrapped into a full page by buildHtml and
			// loaded with HtmlUtils.FILEPATH as base URL, against which relative references in the
			// page resolve.
			String content = mSpeedBookUnit.getContent();
			String replaceAll = handleHtml(content);
			String allHtml = HtmlUtils.buildHtml(replaceAll);
			contentID.loadDataWithBaseURL(HtmlUtils.FILEPATH, allHtml,
					ENTRY_TYPE, DEFAULT_ENCONDING, null);
			contentID.setFocusable(false);
		} else {
			// Nothing is reset or loaded here, so the previous page and wordCount stay as they
			// were.
			ToastUtil.showShort(mainActivity, "初始化失败！");
		}
	}
	
	/**
	 * Each space-separated token goes through addATag with a running 0-based index and is counted
	 * in wordCount. &nbsp; becomes a space first, so it also separates words. Consecutive spaces
	 * give empty tokens, which are still tagged and counted. A null src throws
	 * NullPointerException.
	 */
	private String handleHtml(String src) {
		String srcTrim = src.replaceAll("&nbsp;", " ");
		// Example: "a&nbsp;b  c" becomes "a b  c" and splits into a, b, "", c, tagged 0 to 3 with
		// wordCount ending at 4; split drops trailing empty tokens.
		String[] desDatas = srcTrim.split(" ");
		int allCount = desDatas.length;
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < allCount; i++) {
			// Tabs or newlines, which split leaves inside tokens, are trimmed from each token's
			// ends.
			String cWord = desDatas[i].trim();
			if (cWord != null) {
				result.append(HtmlUtils.addATag(cWord, wordCount));
				wordCount++;
			} else {
				result.append(cWord + " ");
			}
		}
		return result.toString();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * playNextWord runs there and not on the timer thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIUPDATEIDENTIFIER:
				playNextWord();
				break;
			}
		};
	};

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Only posts a message; all widget and WebView work happens on the handler's thread.
			Message msg = handler.obtainMessage(GUIUPDATEIDENTIFIER);
			msg.sendToTarget();
		}
	}

	class HarlanWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link navigates inside this same WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class HarlanWebChromeClient extends WebChromeClient {

		/**
		 * Alerts and confirms are answered as confirmed without showing any dialog.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {

			result.confirm();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Text the page sends through prompt is passed through HtmlUtils.redText and rendered
			// as HTML in titleID; the prompt is then confirmed with no value.
			if (message != null) {
				titleID.setText(Html.fromHtml(HtmlUtils.redText(message)));
			}
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			// Leaving the page is never held up by a confirmation.
			result.confirm();
			return true;
		}
	}
}
