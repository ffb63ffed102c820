/*
 * Drives the recitation screen GxBei through one session on the Robolectric runner. It loads the
 * text page, toggles recording and checks the animation and the play button. It then writes a
 * small recording file, toggles local and network playback by their icons, and checks that sharing
 * sends that file. Last, a second screen opened without an "mFile" extra must hide the network
 * play button.
 */
package cm.nate.ilesson.gx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cm.nate.ilesson.utils.FileTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GxBeiTest {
	/**
	 * Reads back the resource id the button's drawable was built from, so a test can tell the
	 * start icon from the stop icon.
	 */
	private static int image(GxBei bei, int id) {
		return shadowOf(((ImageView) bei.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recordsPlaysAndShares() throws Exception {
		// The screen is expected to load exactly this address into its WebView, as the first
		// assertion checks.
		String url = GxConst.INF_SHOW + "?id=23";
		Intent it = new Intent().putExtra("title", "静夜思").putExtra("url", url)
				.putExtra("mFile", "http://api.app.example:8080/GXManager/file/bei.wav");
		// setup() runs create, start and resume, so every view is laid out and findViewById works.
		GxBei bei = Robolectric.buildActivity(GxBei.class, it).setup().get();
		assertEquals(url, shadowOf((WebView) bei.findViewById(R.id.bei_txt)).getLastLoadedUrl());
		View record = bei.findViewById(R.id.bei_record_btn);
		ImageView anim = (ImageView) bei.findViewById(R.id.bei_record_image);

		// The first click starts recording: the animation shows and runs, and playback is hidden.
		// The second click stops it and brings the play button back.
		record.performClick();
		assertEquals(View.VISIBLE, anim.getVisibility());
		assertTrue(((AnimationDrawable) anim.getDrawable()).isRunning());
		assertEquals(View.GONE, bei.findViewById(R.id.bei_play_btn).getVisibility());
		record.performClick();
		assertEquals(View.GONE, anim.getVisibility());
		assertEquals(View.VISIBLE, bei.findViewById(R.id.bei_play_btn).getVisibility());

		// MediaRecorder writes no file under Robolectric: the take is made here.
		File take = new File(FileTool.getDir(bei, "/.resource_not_delete_gx"), "gx_recorder.mp3");
		// The file name and folder are the ones the play and share buttons read, so playback below
		// has a file to open.
		FileOutputStream out = new FileOutputStream(take);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// Each click toggles local playback: first to the stop icon, then back to the start icon.
		bei.findViewById(R.id.bei_play_btn).performClick();
		assertEquals(R.drawable.bei_play_stop_alive, image(bei, R.id.bei_play_btn));
		bei.findViewById(R.id.bei_play_btn).performClick();
		assertEquals(R.drawable.bei_play_start_alive, image(bei, R.id.bei_play_btn));

		// The network button plays the "mFile" address and toggles the same pair of icons.
		bei.findViewById(R.id.bei_play_net_btn).performClick();
		assertEquals(R.drawable.bei_play_stop_alive, image(bei, R.id.bei_play_net_btn));
		bei.findViewById(R.id.bei_play_net_btn).performClick();
		assertEquals(R.drawable.bei_play_start_alive, image(bei, R.id.bei_play_net_btn));

		// Sharing starts a chooser whose wrapped send intent carries the recording's file URI as
		// EXTRA_STREAM.
		bei.findViewById(R.id.bei_share).performClick();
		Intent chooser = shadowOf(bei).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(take), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// With no "mFile" extra there is nothing to stream, so the network play button is GONE.
		GxBei plain = Robolectric.buildActivity(GxBei.class, new Intent().putExtra("url", url)).setup().get();
		assertEquals(View.GONE, plain.findViewById(R.id.bei_play_net_btn).getVisibility());
	}
}
