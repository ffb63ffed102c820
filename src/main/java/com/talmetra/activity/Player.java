/*
 * Opens a full-screen video view with playback controls and starts it on the path extra passed by
 * the caller.
 */
package com.talmetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cm.nate.ilesson.gx.R;

/**
 * Plays the video file or URL of the extra path.
 */
public class Player extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		VideoView video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));
		video.setVideoPath(getIntent().getStringExtra("path"));
		video.start();
	}
}
