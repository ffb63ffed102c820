/*
 * Shows a sentence and its translation from the launching intent, and lets the user record spoken
 * takes and replay them. Holding the record button writes a numbered mp3 under base_path and shows
 * an animated dialog. Releasing it keeps the take as a Voice in the voices list, unless it lasted
 * under a second. The adapter draws each take as a row whose width grows with its duration;
 * tapping a row plays it and, when playback ends, reveals a check icon that plays a random reward
 * sound from the SoundPool. The recorder, the start time and the voices list are shared between
 * the touch listener, the adapter and the handler.
 */
package cm.nate.ilesson.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerReader extends Activity {

	private TextView content;
	private TextView content_zh;
	private ImageView voice;
	private ImageView voice_zh;

	private Button btn;
	private ListView list;

	private ArrayList<Voice> voices;

	private Recorder recorder;

	/**
	 * Start time of the current press, set on ACTION_DOWN and read on ACTION_UP to measure the
	 * take in milliseconds.
	 */
	private long time;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundMap;

	/**
	 * Message code posted 500 ms after a take is kept, telling the handler to release the
	 * recorder.
	 */
	private static final int DELAY = 1;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case DELAY:
				if (recorder != null)
					recorder.release();
				break;
			}
		};
	};

	private String base_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.act_player_reader);

		setupView();

		// Recording files are named from this directory, so it must be set before the first touch
		// on the record button.
		base_path = FileTool.getDir(this, "/.resource_not_delete_gx");

		init();
	}

	private void setupView() {
		findViewById(R.id.reader_back).setOnClickListener(click);
		content = (TextView) findViewById(R.id.reader_content);
		content_zh = (TextView) findViewById(R.id.reader_content_zh);
		voice = (ImageView) findViewById(R.id.reader_voice);
		voice_zh = (ImageView) findViewById(R.id.reader_voice_zh);
		btn = (Button) findViewById(R.id.reader_btn);
		btn.setOnTouchListener(touch);
		list = (ListView) findViewById(R.id.reader_list);
		// The text, translation and both reference audio paths all come from intent extras
		// ("sentence", "sentence_zh", "voice", "voice_zh").
		content.setText(getIntent().getStringExtra("sentence"));
		content_zh.setText(getIntent().getStringExtra("sentence_zh"));
		voice.setOnClickListener(click);
		voice_zh.setOnClickListener(click);
		voices = new ArrayList<Voice>();
		list.setAdapter(adapter);
	}

	View.OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reader_back:

				finish();

				break;

			case R.id.reader_voice:

				Player.newInstance().play(
						getIntent().getStringExtra("voice"));

				break;

			case R.id.reader_voice_zh:

				Player.newInstance().play(
						getIntent().getStringExtra("voice_zh"));

				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("ViewHolder")
	BaseAdapter adapter = new BaseAdapter() {

		private AnimationDrawable ad;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row's
			// listeners are bound to the position it was built for.
			View view = getLayoutInflater().inflate(R.layout.reader_item_view,
					null);

			LinearLayout icon = (LinearLayout) view
					.findViewById(R.id.reader_text_target);

			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) icon
					.getLayoutParams();

			// The duration is turned from milliseconds into whole seconds, dropping the fraction,
			// and the width is chosen from that. For example, 1500 ms gives 1 and keeps the
			// layout's own width. 10 s gives 120 + 8 × 5 = 160 dip. 20 s or more is capped at 240
			// dip.
			int voice_length = (int) (voices.get(position).length / 1000);

			if (voice_length <= 2) {
				if (voice_length < 1) {
					voice_length = 1;
				}
			} else if (voice_length < 20) {
				params.width = Tools.dip2px(PlayerReader.this, 120 + ((voice_length - 2) * 5));
			} else {
				params.width = Tools.dip2px(PlayerReader.this, 240);
			}
			
			final ImageView check = (ImageView) view.findViewById(R.id.check);
			
			check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Plays one of the six sounds that init loaded under keys 0 to 5, then hides
					// the check until the row is played again.
					play(Tools.createRandom(0, 5));
					check.setVisibility(View.GONE);
				}
			});

			final ImageView play_icon = (ImageView) icon
					.findViewById(R.id.reader_icon);

			icon.setLayoutParams(params);

			TextView length = (TextView) view
					.findViewById(R.id.reader_text_target_length);

			icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// This drawable must be set before start(), because start() casts the icon's
					// drawable to AnimationDrawable.
					play_icon.setImageResource(R.drawable.play_anim);
					start(play_icon);
					
					Player player = Player.newInstance();
					// Registered on the Player that newInstance returns; on completion it resets
					// this row's icon and shows its check, but only while the adapter-wide
					// animation is still running.
					player.registerListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (ad != null && ad.isRunning()) {
								ad.stop();
								play_icon
										.setImageResource(R.drawable.reader_volume);
								check.setVisibility(View.VISIBLE);
							}
						}
					});
					player.play(voices.get(position).path);
				}
			});
			
			view.findViewById(R.id.send).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(PlayerReader.this, file);
					}
				}
			});
			
			// Returning false leaves the long press unconsumed, so the tap handler can still run
			// when the finger lifts.
			icon.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(PlayerReader.this, file);
					}
					
					return false;
				}
			});

			// Shows whole seconds followed by a double-quote sign as the seconds mark, e.g. 3".
			length.setText(voice_length + "\"");

			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return voices.get(position);
		}

		@Override
		public int getCount() {
			return voices.size();
		}

		// Only one row animates at a time: the previous row's animation, held in the shared ad
		// field, is stopped before this icon's animation takes its place.
		private void start(ImageView play_icon) {
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}

			ad = (AnimationDrawable) play_icon.getDrawable();
			ad.setOneShot(false);
			ad.start();
		}
	};
	private static final int DIALOG_RECORDING = 1;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return makeDialog();
	}

	private Dialog makeDialog() {
		View view = getLayoutInflater().inflate(R.layout.recording, null);
		ImageView image = (ImageView) view.findViewById(R.id.recording);

		final AnimationDrawable ad = (AnimationDrawable) image.getDrawable();
		ad.setOneShot(false);		
		ad.start();

		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		dialog.setContentView(view);

		// Stops the looping animation when the dialog goes away, so it does not keep running.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (ad != null && ad.isRunning()) {
					ad.stop();
				}
			}
		});

		return dialog;
	}

	OnTouchListener touch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The file index equals the number of kept takes, so the new file matches the list
			// position it will take. For example, with two takes kept, the next one records to
			// 2.mp3. A take that is thrown away does not grow the list, so the next press reuses
			// the same name.
			String path = base_path + "/" + voices.size() + ".mp3";

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				showDialog(DIALOG_RECORDING);
				// The last take's pending release would cut this one short; start() ends that take.
				handler.removeMessages(DELAY);
				time = System.currentTimeMillis();
				recorder = Recorder.newInstance();
				recorder.start(path);

				break;

			case MotionEvent.ACTION_UP:
				// Removed, not dismissed, so the next take builds it again and its animation runs.
				removeDialog(DIALOG_RECORDING);
				long time_now = System.currentTimeMillis();
				// Takes under one second are released and never added to the list; the toast asks
				// for a longer recording.
				if (time_now - time < 1000) {
					Tools.showToastShort(PlayerReader.this, "录音时间要长于1秒！");
					recorder.release();
					break;
				}
				Voice voice = new Voice(path, time_now - time);
				voices.add(voice);
				// Setting the adapter again rebuilds the rows, and the selection moves the list to
				// the newest take.
				list.setAdapter(adapter);
				list.setSelection(voices.size());

				handler.sendEmptyMessageDelayed(DELAY, 500);

				break;
			}
			// Returning false lets the button still handle the touch itself, e.g. its pressed
			// state.
			return false;
		}
	};

	/**
	 * One kept take: the file path and its measured duration in milliseconds.
	 */
	class Voice {
		public String path;
		public long length;

		public Voice(String path, long length) {
			this.path = path;
			this.length = length;
		}
	}

	private void init() {
		// Up to 10 sounds can play at once on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

		soundMap = new HashMap<Integer, Integer>();

		// load returns a sound id, which is stored under index 0 to 5 so play(num) can look it up
		// by index.
		soundMap.put(0,
				soundPool.load(PlayerReader.this, R.raw.sound1, 1));
		soundMap.put(1,
				soundPool.load(PlayerReader.this, R.raw.sound2, 1));
		soundMap.put(2,
				soundPool.load(PlayerReader.this, R.raw.sound3, 1));
		soundMap.put(3,
				soundPool.load(PlayerReader.this, R.raw.sound4, 1));
		soundMap.put(4,
				soundPool.load(PlayerReader.this, R.raw.sound5, 1));
		soundMap.put(5,
				soundPool.load(PlayerReader.this, R.raw.sound6, 1));
	}

	private void play(int num) {
		// Full volume on both channels, priority 0, no looping, normal speed.
		soundPool.play(soundMap.get(num), 1, 1, 0, 0, 1);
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
		// Any recording or playback is stopped whenever the screen leaves the foreground.
		Recorder.newInstance().release();
		Player.newInstance().finish();
	}

	@Override
	protected void onDestroy() {
		// Frees the pool built in init; it is not rebuilt, so this must only happen at the end of
		// the activity.
		soundPool.release();
		super.onDestroy();
	}
}
