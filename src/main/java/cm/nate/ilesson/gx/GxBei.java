/*
 * Lets the user record themselves against a text page shown in a WebView, play the recording back
 * and share the file. It can also play an audio file passed in the "mFile" extra. Three flags
 * track recording, local playback and network playback, and each button tap toggles its own flag
 * and swaps the start and stop icons. Starting a recording stops local playback, and starting
 * playback stops recording, so the two never run together. Recording hides the text behind a
 * looping record animation and a running chronometer; stopping brings the text back and shows the
 * play and share buttons.
 */
package cm.nate.ilesson.gx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class GxBei extends Activity implements OnCompletionListener {

	private String recorder_path;
	private Recorder recorder;
	private ImageView record_image;
	private RelativeLayout txt_container;
	private boolean flag_playing_net;
	private LinearLayout time_container;
	private View top_container;
	private AnimationDrawable ad;
	private boolean flag_playing;
	private Chronometer time;
	private ImageView record_btn;
	private ImageView play_btn;
	private ImageView share;
	private boolean flag_recording;
	private ImageView play_net_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole session, so the display sleeping does not interrupt a
		// long recording.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_gxbei);
		setupView();
		// Every recording writes the same file, so a new recording replaces the previous one and
		// playback and sharing always use the latest.
		recorder_path = FileTool.getDir(this,
				"/.resource_not_delete_gx") + "/gx_recorder.mp3";
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bei_back:
				GxBei.this.finish();
				break;
			
			case R.id.bei_share:
				File file = new File(recorder_path);
				// Share does nothing until at least one recording file exists.
				if(file.exists()){
					Tools.shareFile(GxBei.this, file);
				}
				break;

			case R.id.bei_record_btn:
				if (!flag_recording)
					startRecord();
				else
					stopRecord();
				break;
			case R.id.bei_play_btn:
				if (!flag_playing)
					startPlay();
				else
					stopPlay();
				break;
			case R.id.bei_play_net_btn:
				if (!flag_playing_net) {
					player = Player.newInstance();
					player.registerListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							play_net_btn
									.setImageResource(R.drawable.bei_play_start_alive);
							flag_playing_net = false;
							player.finish();
						}
					});
					play_net_btn
							.setImageResource(R.drawable.bei_play_stop_alive);
					// play() runs off the UI thread. flag_playing_net is set before that thread
					// starts, so a second tap stops it.
					flag_playing_net = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							player.play(voice);
						}
					}).start();
				} else {
					play_net_btn
							.setImageResource(R.drawable.bei_play_start_alive);
					flag_playing_net = false;
					player.finish();
				}
				break;

			default:
				break;
			}
		}
	};

	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	};

	WebViewClient client = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens inside this WebView rather than being handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		}
	};
	private Player player;
	private String voice;

	private void setupView() {
		findViewById(R.id.bei_back).setOnClickListener(click);
		play_net_btn = (ImageView) findViewById(R.id.bei_play_net_btn);
		play_net_btn.setOnClickListener(click);

		TextView txt_title = (TextView) findViewById(R.id.bei_title);
		txt_title.setText(getIntent().getStringExtra("title"));

		top_container = findViewById(R.id.top_container);
		WebView webview = (WebView) findViewById(R.id.bei_txt);
		webview.loadUrl(getIntent().getStringExtra("url"));
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		webview.setWebChromeClient(chromeClient);
		webview.setWebViewClient(client);
		set.setPluginsEnabled(true);
		set.setPluginState(WebSettings.PluginState.ON);
		set.setAllowFileAccess(true);
		set.setDefaultTextEncodingName("UTF-8");
		set.setBuiltInZoomControls(false);
		webview.setBackgroundColor(Color.WHITE);
		voice = getIntent().getStringExtra("mFile");
		System.out.println("=====voice===" + voice);
		// If the audio extra is missing or empty, the network play button is hidden, so the click
		// handler's network branch is reached only when voice is set.
		if (voice == null || "".equals(voice)) {
			play_net_btn.setVisibility(View.GONE);
		}

		record_image = (ImageView) findViewById(R.id.bei_record_image);
		// The record image's drawable must be an AnimationDrawable; setOneShot(false) makes it
		// loop until it is stopped.
		ad = (AnimationDrawable) record_image.getDrawable();
		ad.setOneShot(false);
		txt_container = (RelativeLayout) findViewById(R.id.bei_txt_container);
		time_container = (LinearLayout) findViewById(R.id.bei_time_container);
		time = (Chronometer) findViewById(R.id.bei_time);
		record_btn = (ImageView) findViewById(R.id.bei_record_btn);
		play_btn = (ImageView) findViewById(R.id.bei_play_btn);
		share = (ImageView) findViewById(R.id.bei_share);
		share.setOnClickListener(click);
		record_btn.setOnClickListener(click);
		play_btn.setOnClickListener(click);
	}

	public void startRecord() {
		if (flag_playing) {
			stopPlay();
		}
		recorder = Recorder.newInstance();
		recorder.start(recorder_path);
		flag_recording = true;

		// Resetting the base to the current time makes the chronometer count from zero for each
		// recording.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
		ad.start();
		record_btn.setImageResource(R.drawable.bei_record_pause_alive);
		play_btn.setVisibility(View.GONE);
		top_container.setBackgroundResource(R.drawable.study_item_bg_top);
		txt_container.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		time_container.setBackgroundResource(R.drawable.translate);
		// The fade and centering run only while the record image is hidden, which is how
		// stopRecord leaves it. A second start without a stop in between does not replay the
		// transition.
		if (record_image.getVisibility() == View.GONE) {
			record_image.setVisibility(View.VISIBLE);
			txt_container.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.bei_fade_out));
			record_image.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
			time_container.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	public void stopRecord() {
		flag_recording = false;
		time.stop();
		// recorder stays null until the first startRecord, so stopping before any recording skips
		// the release.
		if (recorder != null) {
			recorder.release();
		}
		record_image.setVisibility(View.GONE);
		txtVisible();
		record_btn.setImageResource(R.drawable.bei_record_start_alive);
		play_btn.setVisibility(View.VISIBLE);

	}

	private void txtVisible() {
		top_container.setPadding(0, 0, 0, 0);
		txt_container.setVisibility(View.VISIBLE);
		record_image.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_out));
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.bei_fade_in);
		txt_container.startAnimation(anim);
		

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ad.stop();
				top_container.setBackgroundResource(R.drawable.translate);
			}
		});
		play_btn.setImageResource(R.drawable.bei_play_start_alive);
		time_container.setGravity(Gravity.CENTER);
		share.setVisibility(View.VISIBLE);
		time_container
				.setBackgroundResource(R.drawable.study_item_bg_top);
	}

	public void startPlay() {
		flag_playing = true;
		if (flag_recording) {
			stopRecord();
		}
		Player.newInstance().play(recorder_path);
		// Registering this activity means onCompletion calls stopPlay, which resets the flag and
		// icon when the file ends.
		Player.newInstance().registerListener(this);
		// stopRecord's text restore sets the play button to its start icon, so the stop icon is
		// applied here, after that call.
		play_btn.setImageResource(R.drawable.bei_play_stop_alive);
	}

	public void stopPlay() {
		Player.newInstance().finish();
		flag_playing = false;
		play_btn.setImageResource(R.drawable.bei_play_start_alive);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the analytics session together with the activity, then releases the recorder and
		// stops the player so nothing keeps running off-screen.
		MobclickAgent.onPause(this);
		if(recorder != null){
			recorder.release();
		}
		Player.newInstance().finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlay();
	}

}
