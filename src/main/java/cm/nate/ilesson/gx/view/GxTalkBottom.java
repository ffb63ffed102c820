/*
 * Controls the reply panel: hold-to-record voice, playback of that recording, and picking, viewing
 * or removing an image. setState picks which of four sub-containers is visible, or hides the whole
 * panel, and records the choice in current. Pressing the record button starts a Recorder. On
 * release, a take shorter than one second is released with a toast. A longer take has its length
 * shown, and half a second later the handler releases the recorder and sets cx.flag_recoder.
 * setImage shows a chosen local image and keeps its path for the large view.
 */
package cm.nate.ilesson.gx.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.gx.GxTalkList;
import cm.nate.ilesson.gx.ImageCacheUtils;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

public class GxTalkBottom {
	private View view;
	private GxTalkList cx;

	private View gx_recorder_container;
	private View gx_image_container;
	private TextView gx_recorder_btn;
	private View gx_image_over_container;
	private ImageView selected_image;
	private ImageView reader_icon;
	private TextView reader_text_target_length;

	private AnimationDrawable ad;

	public GxTalkBottom(GxTalkList cx, View view) {
		super();
		this.cx = cx;
		this.view = view;
		this.setupView();
	}

	private void setupView() {
		gx_recorder_btn = (TextView) view.findViewById(R.id.gx_recorder_btn);
		gx_recorder_container = view
				.findViewById(R.id.gx_recorder_container);
		gx_image_container = view.findViewById(R.id.gx_image_container);
		gx_image_over_container = view
				.findViewById(R.id.gx_image_over_container);
		// 按住录音
		gx_recorder_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按住
					cx.showDialog(GxTalkList.DIALOG_RECORDING, null);
					gx_recorder_btn.setBackgroundResource(R.drawable.register_border);
					gx_recorder_btn.setText("请说话...");
					// The press time is kept so that release can measure the take, and the file is
					// named from the current milliseconds plus .mp3 under cx.path.
					time = System.currentTimeMillis();
					recorder = Recorder.newInstance();
					recordName = System.currentTimeMillis() + ".mp3";
					recorder.start(cx.path + "/" + recordName);
					break;
				case MotionEvent.ACTION_CANCEL:// 手势被取消，同松开
				case MotionEvent.ACTION_UP:// 松开
					cx.removeDialog(GxTalkList.DIALOG_RECORDING);
					gx_recorder_btn.setBackgroundResource(R.drawable.register_border_pre);
					gx_recorder_btn.setText("按住录音");
					// Integer division floors the length, so a 2750 ms take shows 2".
					long pass = System.currentTimeMillis() - time;
					if (pass < 1000) {
						Tools.showToastShort(cx, "录音时间要长于1秒！");
						recorder.release();
					} else {
						reader_text_target_length.setText((pass / 1000)
								+ "\"");
						setState(State.recorder_over);
						// The recorder is released 500 ms later through the handler rather than
						// here.
						handler.sendEmptyMessageDelayed(DELAY, 500);
					}
					break;
				}
				return false;
			}
		});
		// 点击播放
		view.findViewById(R.id.reader_text_target).setOnClickListener(clicked);

		// 按钮 重录
		view.findViewById(R.id.btn_replay).setOnClickListener(clicked);
		// 按钮 相册
		view.findViewById(R.id.btn_reply_album).setOnClickListener(clicked);
		// 按钮 拍照
		view.findViewById(R.id.btn_reply_shot).setOnClickListener(clicked);
		// 图片
		selected_image = (ImageView) view.findViewById(R.id.selected_image);
		selected_image.setOnClickListener(clicked);
		// 按钮 删除
		view.findViewById(R.id.btn_delete).setOnClickListener(clicked);

		reader_icon = (ImageView) view.findViewById(R.id.reader_icon);
		reader_text_target_length = (TextView) view
				.findViewById(R.id.reader_text_target_length);

	}

	private Recorder recorder;
	private long time;
	public String recordName;// mp3

	private void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public enum State {
		recorder, recorder_over, image, image_over, none;
	}

	public State current = State.none;

	/**
	 * Asking for the state already shown turns the panel off: calling setState(image) twice shows
	 * the image container, then hides the panel and leaves current at none.
	 */
	public void setState(State state) {
		if (current == state)
			state = State.none;
		switch (state) {
		case recorder:
			setVisibility(View.VISIBLE);
			gx_recorder_btn.setVisibility(View.VISIBLE);
			gx_recorder_container.setVisibility(View.GONE);
			gx_image_container.setVisibility(View.GONE);
			gx_image_over_container.setVisibility(View.GONE);
			break;
		case recorder_over:
			setVisibility(View.VISIBLE);
			gx_recorder_btn.setVisibility(View.GONE);
			gx_recorder_container.setVisibility(View.VISIBLE);
			gx_image_container.setVisibility(View.GONE);
			gx_image_over_container.setVisibility(View.GONE);
			break;
		case image:
			setVisibility(View.VISIBLE);
			gx_recorder_btn.setVisibility(View.GONE);
			gx_recorder_container.setVisibility(View.GONE);
			gx_image_container.setVisibility(View.VISIBLE);
			gx_image_over_container.setVisibility(View.GONE);
			break;
		case image_over:
			setVisibility(View.VISIBLE);
			gx_recorder_btn.setVisibility(View.GONE);
			gx_recorder_container.setVisibility(View.GONE);
			gx_image_container.setVisibility(View.GONE);
			gx_image_over_container.setVisibility(View.VISIBLE);
			break;
		case none:
			setVisibility(View.GONE);
			break;
		}
		current = state;
	}

	private String imagePath;

	public void setImage(String imagePath) {
		this.imagePath = imagePath;
		ImageCacheUtils.getInstance(cx).getmImageLoader()
				.displayImage("file://" + imagePath, selected_image);
	}

	private static final int DELAY = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds it, so this object
	 * must be built on a thread with a looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY:
				// recorder is null only if no press has happened yet, and cx.flag_recoder is set
				// only when one exists.
				if (recorder != null) {
					cx.flag_recoder = true;
					recorder.release();
				}
				break;
			}
		}

	};

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reader_text_target:// 点击播放
				reader_icon.setImageResource(R.drawable.play_anim);
				start(reader_icon);
				final Player player = Player.newInstance();
				player.registerListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (ad != null && ad.isRunning()) {
							ad.stop();
							reader_icon
									.setImageResource(R.drawable.reader_volume);
						}
					}
				});
				// Plays the last recorded file, cx.path/recordName, on the click thread.
				player.play(cx.path + "/" + recordName);
				break;
			case R.id.btn_replay:// 重录
				// Clears the recording flag and brings back the record button so that a new take
				// can be made.
				cx.flag_recoder = false;
				setState(State.recorder);
				break;

			case R.id.btn_reply_album:// 相册
				cx.getImage();
				break;
			case R.id.btn_reply_shot:// 拍照
				cx.getImageFromCapture();
				break;

			case R.id.selected_image:// 点击看大图
				cx.showLargeImage(imagePath);
				break;

			case R.id.btn_delete:// 删除
				// Clears the image flag and shows the image picker again, unless image is already
				// current, in which case the toggle hides the panel.
				cx.flag_image = false;
				setState(State.image);
				break;
			}
		}
	};

	/**
	 * Loops the icon animation until playback completes. Any animation still running on the shared
	 * ad is stopped first, and the icon must already hold play_anim or the cast fails.
	 */
	private void start(ImageView play_icon) {
		if (ad != null && ad.isRunning()) {
			ad.stop();
		}
		ad = (AnimationDrawable) play_icon.getDrawable();
		ad.setOneShot(false);
		ad.start();
	}

}
