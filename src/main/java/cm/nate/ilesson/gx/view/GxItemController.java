/*
 * Binds one chat message to a list row's views and handles the row's actions: showing the text,
 * time, image and voice, uploading pending messages and retrying failed ones. bindData fills the
 * holder and stores the message. The single click listener then uses that stored message for
 * retry, the large-image view and voice playback. sendMessage posts the message as a multipart
 * request and sets the row's progress indicator and retry button from the reply. One controller
 * serves one holder, so its clicks act on whichever message was bound last.
 */
package cm.nate.ilesson.gx.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import cm.nate.ilesson.gx.GxTalkList;
import cm.nate.ilesson.gx.ImageCacheUtils;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.gx.entity.ErrorCode;
import cm.nate.ilesson.gx.entity.GuoXueMessageModel;
import cm.nate.ilesson.voice.Player;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GxItemController {

	private GxTalkList cx;
	private GxTalkList.ViewHolder holder;
	private SimpleDateFormat format;
	/**
	 * Animation running on the voice icon; start replaces it and the completion listener stops it.
	 */
	private AnimationDrawable ad;

	public GxItemController(GxTalkList cx, GxTalkList.ViewHolder holder) {
		super();
		this.cx = cx;
		this.holder = holder;
		// Renders times as month and day followed by hour and minute on a 24-hour clock.
		this.format = new SimpleDateFormat("MM月dd日 HH:mm");
	}

	private GuoXueMessageModel msg;

	public void bindData(GuoXueMessageModel msg) {
		this.msg = msg;
		holder.name.setText(msg.userName);

		if (msg.message == null || "".equals(msg.message)) {
			holder.msg.setVisibility(View.GONE);
		} else {
			holder.msg.setVisibility(View.VISIBLE);
			holder.msg.setText(msg.message);
		}
		holder.time.setText(format.format(new Date(msg.sendTimeLong)));

		holder.state.setOnClickListener(clicked);
		// The upload happens only once because the flag is cleared right after sending, so
		// rebinding the same message does not post it again.
		if (msg.is_sending) {
			holder.progress.setVisibility(View.VISIBLE);
			sendMessage(msg);
			msg.is_sending = false;
		}

		if (msg.imagePath == null || "".equals(msg.imagePath)) {
			holder.photo.setVisibility(View.GONE);
		} else {
			holder.photo.setVisibility(View.VISIBLE);
			String path = msg.imagePath;
			if (msg.imagePath.startsWith("http")) {
				path = msg.imagePath;
			} else {
				path = "file://" + path;
			}
			ImageCacheUtils.getInstance(cx).getmImageLoader()
					.displayImage(path, holder.photo);
			holder.photo.setOnClickListener(clicked);
		}

		if (msg.voicePath == null || "".equals(msg.voicePath)) {
			holder.voice.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.VISIBLE);
			holder.voice.setOnClickListener(clicked);
		}
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Retry: hides the failure button and resends the last bound message.
			case R.id.state:
				holder.state.setVisibility(View.GONE);
				sendMessage(msg);
				break;
			case R.id.photo:
				cx.showLargeImage(msg.imagePath);
				break;

			case R.id.voice:
				holder.voice.setImageResource(R.drawable.play_anim);
				start(holder.voice);
				final Player player = Player.newInstance();
				player.registerListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (ad != null && ad.isRunning()) {
							ad.stop();
							holder.voice
									.setImageResource(R.drawable.reader_volume);
						}
					}
				});
				// Playback runs on a new thread rather than on the click thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						player.play(msg.voicePath);
					}
				}).start();
				break;
			}
		}
	};

	private void start(ImageView play_icon) {
		if (ad != null && ad.isRunning()) {
			ad.stop();
		}
		// The icon's drawable must be an AnimationDrawable, so play_anim has to be set first. The
		// previous animation is stopped because ad is shared.
		ad = (AnimationDrawable) play_icon.getDrawable();
		ad.setOneShot(false);
		ad.start();
	}

	public void sendMessage(final GuoXueMessageModel msg) {
		RequestParams params = new RequestParams();
		File voice = new File(msg.voicePath);
		// A file is attached only if the path names an existing file, so an http image path is not
		// uploaded again.
		if (voice.exists()) {
			params.addBodyParameter("voice", new File(msg.voicePath));
		}
		File image = new File(msg.imagePath);
		if (image.exists()) {
			params.addBodyParameter("image", new File(msg.imagePath));
		}
		// The text, cx.id as bbsID and the user id go in the query string, while the files go in
		// the body.
		params.addQueryStringParameter("content", msg.message);
		params.addQueryStringParameter("bbsID", cx.id);
		params.addQueryStringParameter("userId", msg.userId + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.guoxue-server.example:8080/GXManager/guoxue/sendMessage.do", params,

				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						holder.progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						ErrorCode e = gson.fromJson(responseInfo.result,
								ErrorCode.class);
						// Gson yields null for an empty reply. A null result, or any nonzero code,
						// counts as failure and shows the retry button.
						if (e != null && e.getErrorCode() == 0) {
							holder.progress.setVisibility(View.GONE);
						} else {
							holder.progress.setVisibility(View.GONE);
							holder.state.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						holder.progress.setVisibility(View.GONE);
						holder.state.setVisibility(View.VISIBLE);
					}
				});
	}
}
