/*
 * Pages through a folder of numbered images, playing each page's matching mp3 through the shared
 * Player as the page is shown. onCreate counts the pages once. show keeps current, the image, the
 * BottomView indicator and the audio in step. The prev and next buttons call show only within
 * 0..count-1.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.view.BottomView;
import cm.nate.ilesson.voice.Player;

import java.io.File;

/**
 * A voice book (extra path): pages 1.png, 2.png, ... each with its audio 1.mp3, 2.mp3, ..., one
 * page at a time; its practice is practice.json in the same folder.
 */
public class ReaderVoice extends Activity implements View.OnClickListener {

	private String path;
	private int count;
	private int current;
	private ImageView page;
	private BottomView bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reader_voice);
		path = getIntent().getStringExtra("path");
		page = (ImageView) findViewById(R.id.reader_voice_page);
		bottom = (BottomView) findViewById(R.id.reader_voice_bottom);
		findViewById(R.id.reader_voice_prev).setOnClickListener(this);
		findViewById(R.id.reader_voice_next).setOnClickListener(this);
		findViewById(R.id.reader_voice_practice).setOnClickListener(this);
		// Counts consecutive pages from 1.png upward, and the first gap ends the count: with
		// 1.png, 2.png and 4.png, count is 2.
		while (new File(path, (count + 1) + ".png").exists()) {
			count++;
		}
		bottom.init(count);
		// An empty folder shows no page. current stays 0, and the prev and next guards then do
		// nothing.
		if (count > 0) {
			show(0);
		}
	}

	/**
	 * position is 0-based and the file names are 1-based: position 0 shows 1.png and plays 1.mp3.
	 */
	private void show(int position) {
		current = position;
		page.setImageBitmap(BitmapFactory.decodeFile(new File(path, (position + 1) + ".png").getAbsolutePath()));
		bottom.update(position);
		Player.newInstance().play(new File(path, (position + 1) + ".mp3").getAbsolutePath());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reader_voice_prev:
			if (current > 0) {
				show(current - 1);
			}
			break;
		case R.id.reader_voice_next:
			if (current < count - 1) {
				show(current + 1);
			}
			break;
		case R.id.reader_voice_practice:
			Intent intent = new Intent(this, ReaderVoicePractice.class);
			intent.putExtra("path", path);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		Player.newInstance().finish();
		super.onDestroy();
	}
}
