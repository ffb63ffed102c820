/*
 * Plays one audio source named by the "path" extra, with a play/stop toggle, a seek bar and a
 * duration label, and finishes when playback stops. onCreate escapes the path and load() builds a
 * Player on a background thread, because preparing blocks; a loading dialog shows meanwhile.
 * MediaPlayer callbacks and the Player's polling thread reach the views only through handler
 * messages. flag_prepared gates the toggle, the seek bar and Player.stop, flag_play keeps the
 * polling loop alive, and the activity's lock guards the player field between the loader thread
 * and onDestroy.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.Tools;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MusicPlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private Player player;
	private ToggleButton btn;
	private SeekBar seekBar;
	private TextView time;
	/**
	 * Volatile because the polling thread reads it while the main thread sets and clears it.
	 */
	private volatile boolean flag_play;
	private TextView name;
	private String path;
	private View bottom_container;
	private View top_container;
	/**
	 * Set in onPrepared; until then toggle changes do nothing, the seek bar is held at 0 and
	 * Player.stop skips MediaPlayer.stop.
	 */
	private boolean flag_prepared = false;
	private static final int update_progress = 1;
	/**
	 * A dialog id, numbered apart from the message codes around it, so its sharing the value 1
	 * with update_progress causes no clash.
	 */
	private static final int DIALOG_LONDING = 1;
	private static final int prepared = 2;
	private static final int reset = 3;
	private static final int exception = 4;

	/**
	 * Created during construction on the main thread, so its messages run there; background
	 * threads post here instead of touching views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case update_progress:
				// Positions that arrive after stopPlay cleared flag_play are dropped, so the bar
				// stays at 0.
				if (flag_play) {
					seekBar.setProgress(msg.arg1);
				}
				break;

			case reset:
				stopPlay();
				break;

			case exception:
				removeDialog(DIALOG_LONDING);
				finish();
				Tools.showToastShort(MusicPlayer.this, "播放失败！");
				break;

			case prepared:// 准备完毕
				removeDialog(DIALOG_LONDING);
				// Duration is in milliseconds. For example, 125000 ms gives 125 s, shown as
				// "2:05"; seconds below 10 get a leading zero.
				// The prepared MediaPlayer comes with the message: the loader thread may not have
				// stored player yet.
				int length = ((MediaPlayer) msg.obj).getDuration();
				int seconds = length / 1000;
				time.setText(seconds / 60 + ":" + ((seconds % 60 < 10) ? ("0" + seconds % 60) : (seconds % 60)));

				// The bar's range is in milliseconds, the same unit as getCurrentPosition and
				// seekTo, so its values need no conversion.
				seekBar.setMax(length);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_music_player);

		setupView();

		path = getIntent().getStringExtra("path");
		// Spaces become %20 first, then brackets, commas and double quotes get their UTF-8 URL
		// escapes; for example "a b[1].mp3" becomes "a%20b%5B1%5D.mp3". No replacement brings back
		// a character an earlier one handles, so the order is free.
		path = path.replaceAll(" ", "%20");
		try {
			String sp_1 = URLEncoder.encode("[", "utf-8");
			String sp_2 = URLEncoder.encode("]", "utf-8");
			String sp_3 = URLEncoder.encode(",", "utf-8");
			String sp_4 = URLEncoder.encode("\"", "utf-8");
			path = path.replace("[", sp_1);
			path = path.replace("]", sp_2);
			path = path.replace(",", sp_3);
			path = path.replace("\"", sp_4);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		load();

	}

	private void load() {
		// The dialog stays up until the handler gets the prepared or exception message.
		showDialog(DIALOG_LONDING, null);
		// The Player constructor runs a blocking prepare(), so it is kept off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Player loaded = new Player(path);
				// Destroyed while loading: onDestroy found no player, so it is released here.
				synchronized (MusicPlayer.this) {
					if (isDestroyed()) {
						loaded.stop();
					} else {
						player = loaded;
					}
				}
			}
		}).start();
	}

	private void setupView() {
		top_container = findViewById(R.id.listen_item_top_container);
		bottom_container = findViewById(R.id.listen_item_bottom_container);
		name = (TextView) findViewById(R.id.name);
		seekBar = (SeekBar) findViewById(R.id.seek);
		String txt_name = getIntent().getStringExtra("name");
		name.setText(txt_name);
		time = (TextView) findViewById(R.id.time);
		btn = (ToggleButton) findViewById(R.id.start);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Before preparation or while stopped the bar snaps back to 0; during playback
				// only user drags seek, so the handler's own setProgress calls (fromUser false) do
				// not feed back into seekTo.
				if (!flag_prepared) {
					seekBar.setProgress(0);
				} else if (!flag_play) {
					seekBar.setProgress(0);
				} else {
					if (fromUser) {
						player.seekTo(progress);
					}
				}
			}
		});

		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the toggle off calls stopPlay, which also closes the screen, so there is
				// no pause-and-resume.
				if (flag_prepared) {
					btn.setChecked(isChecked);
					btn.setBackgroundResource(isChecked ? R.drawable.listen_toggle_pause : R.drawable.listen_toggle_start);
					if (isChecked) {
						startPlay();
					} else {
						stopPlay();
					}
				}
			}
		});
	}

	private void startPlay() {
		// Set before player.start so the polling loop that start() launches sees true and keeps
		// running.
		flag_play = true;
		top_container.setSelected(true);
		bottom_container.setSelected(true);
		name.setSelected(true);
		player.start();
	}

	/**
	 * Holds the last dialog made by makeProgressDialog; onKeyDown reads it, while onCreateDialog's
	 * local of the same name shadows it.
	 */
	Dialog dialog;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LONDING:
			dialog = makeProgressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	public Dialog makeProgressDialog() {
		dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText("加载中,请等待...");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		return dialog;
	}

	private void stopPlay() {
		// Cleared first so the polling loop ends and late progress messages are ignored before the
		// player is released.
		flag_play = false;
		seekBar.setProgress(0);
		top_container.setSelected(false);
		bottom_container.setSelected(false);
		name.setSelected(false);
		player.stop();
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reached on a MediaPlayer callback; forwarding the reset message makes stopPlay run on
		// the main thread.
		handler.sendEmptyMessage(reset);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before the message is posted, so the toggle accepts input from the moment the
		// duration label appears.
		flag_prepared = true;
		handler.obtainMessage(prepared, mp).sendToTarget();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always finishes the screen; returning false leaves the key unconsumed for every
			// key code.
			dialog.setCancelable(true);
			finish();
			break;
		default:
			break;

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Ends the polling loop, which would otherwise run on after the screen is gone.
		flag_play = false;
		// player is null while loading is still running (the loader then releases it) or after
		// stop() has cleared it.
		synchronized (this) {
			if (player != null) {
				player.stop();
			}
		}
		super.onDestroy();
	}

	/**
	 * Wraps one MediaPlayer with the activity as its completion and prepared listener; preparation
	 * happens synchronously in the constructor.
	 */
	class Player {

		MediaPlayer mp;

		Player(String path) {
			mp = new MediaPlayer();
			mp.setOnCompletionListener(MusicPlayer.this);
			mp.setOnPreparedListener(MusicPlayer.this);
			try {
				mp.setDataSource(path);
				mp.prepare();
			} catch (Exception e) {
				// On failure the Player still exists with an unprepared mp; the loader stores it
				// as usual, and a later stop() resets and releases it.
				handler.sendEmptyMessage(exception);
				e.printStackTrace();
			}

		}

		void seekTo(int seek) {
			mp.seekTo(seek);
		}

		int getDuration() {
			return mp.getDuration();
		}

		void start() {
			mp.start();
			// Reports the position in milliseconds as arg1 every 500 ms, about twice a second,
			// until flag_play is cleared.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (flag_play) {
							Thread.sleep(500);
							// stop() releases and clears mp under the same lock.
							synchronized (Player.this) {
								if (mp != null) {
									handler.obtainMessage(update_progress, mp.getCurrentPosition(), 0).sendToTarget();
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		/**
		 * Release order is stop, reset, release; stop only once prepared, as it is invalid before.
		 * Both mp and the outer player field are cleared, so a Player cannot be used after this.
		 */
		synchronized void stop() {
			if (flag_prepared) {
				mp.stop();
			}
			mp.reset();
			mp.release();
			mp = null;
			player = null;
		}

	}

}
