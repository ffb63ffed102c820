/*
 * Each test builds the intent an activity reads, runs it through setup(), and checks its players,
 * views, toasts and started intents. As in the other media tests, @Before gives every simulated
 * player a duration, here 125000 ms, and records each created player so played() can check the
 * newest data source. Waits use Loop.until where results appear later, since MusicPlayer runs part
 * of its work on other threads, as polling() shows by scanning their stacks.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.gx.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import testsupport.Loop;

/** PlayerListen, PlayerReader, MyWebView and MusicPlayer, each started by its own intent. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlayersTest {
	/**
	 * Kept in creation order, so the last entry is the player most recently created.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void media() {
		// 125000 ms is 2 min 5 s, which is the "2:05" that the music test expects.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
	}

	/**
	 * setClass fills in the component, so callers pass only the extras.
	 */
	private <T extends Activity> T start(Class<T> cls, Intent extras) {
		return Robolectric.buildActivity(cls,
				extras.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private void played(String path) {
		assertEquals(DataSource.toDataSource(path), players.get(players.size() - 1).getDataSource());
	}

	/**
	 * Counts how many of the five star images show the selected drawable, which is the score on
	 * screen.
	 */
	private static int stars(Activity a) {
		int n = 0;
		for (int id : new int[] { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five })
			if (shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.listen_xin_selected)
				n++;
		return n;
	}

	@Test
	public void listenSkipsItemsWithoutEnglishScoresStarsAndPlaysVoices() {
		// The second item has empty English text and no voices; it is expected to be skipped, so
		// "Thank you!" follows "Good morning.".
		ArrayList<Hot> hots = new Gson().fromJson("[{detail:{content_en:'Good morning.',content_zh:'早上好。',voice_en:'e1',voice_zh:'z1'}},"
				+ "{detail:{content_en:'',content_zh:'空'}},{detail:{content_en:'Thank you!',content_zh:'谢谢你！',voice_en:'e3',voice_zh:'z3'}}]",
				new TypeToken<ArrayList<Hot>>() {}.getType());
		PlayerListen a = start(PlayerListen.class, new Intent().putExtra("path", "/sd/listen").putExtra("content", hots));
		TextView question = (TextView) a.findViewById(R.id.question_txt);
		TextView input = (TextView) a.findViewById(R.id.input);
		View check = a.findViewById(R.id.check);
		assertEquals("Good morning.", question.getText().toString());
		a.findViewById(R.id.question_voice).performClick();
		// Voice names resolve to path + "/voice/" + name + ".mp3", so e1 under /sd/listen plays
		// /sd/listen/voice/e1.mp3.
		played("/sd/listen/voice/e1.mp3");
		a.findViewById(R.id.answer_voice_correct).performClick();
		played("/sd/listen/voice/z1.mp3");

		// The expected Chinese without its final full stop still earns all five stars and reveals
		// the correct answer.
		input.setText("早上好");
		check.performClick();
		assertEquals(5, stars(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.correct_container).getVisibility());
		// A second check on an item already scored moves on and resets the stars to 0.
		check.performClick();
		assertEquals(0, stars(a));
		assertEquals("Thank you!", question.getText().toString());
		input.setText("谢谢");
		check.performClick();
		assertEquals(4, stars(a));
		// On the last item a further check shows the finished toast and stays on that item, so the
		// next answer is scored again: "不客气" gets 2.
		check.performClick();
		assertEquals("你完成听写了，最后一题了！", ShadowToast.getTextOfLatestToast());
		input.setText("不客气");
		check.performClick();
		assertEquals(2, stars(a));
	}

	/**
	 * With an empty content list, check and the question voice must do nothing, not even create a
	 * player.
	 */
	@Test
	public void listenWithNoItemsIgnoresItsButtons() {
		PlayerListen a = start(PlayerListen.class, new Intent().putExtra("path", "/sd/listen").putExtra("content", new ArrayList<Hot>()));
		a.findViewById(R.id.check).performClick();
		a.findViewById(R.id.question_voice).performClick();
		assertTrue(players.isEmpty());
	}

	@Test
	public void readerPlaysBothRecordsTakesAndChecksAndSendsThem() throws Exception {
		PlayerReader a = start(PlayerReader.class, new Intent().putExtra("sentence", "I like apples.")
				.putExtra("sentence_zh", "我喜欢苹果。").putExtra("voice", "/sd/r/1.mp3").putExtra("voice_zh", "/sd/r/1_zh.mp3"));
		a.findViewById(R.id.reader_voice).performClick();
		played("/sd/r/1.mp3");
		a.findViewById(R.id.reader_voice_zh).performClick();
		played("/sd/r/1_zh.mp3");

		View btn = a.findViewById(R.id.reader_btn);
		ListView list = (ListView) a.findViewById(R.id.reader_list);
		// A press and release with no pause is under one second, so the take is refused with a
		// toast and nothing is listed.
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间要长于1秒！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Holding for 1100 ms passes the one-second minimum, and the take is named by its index,
		// 0.mp3, in the .resource_not_delete_gx folder.
		Thread.sleep(1100);
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(1, list.getCount());
		String take = ((PlayerReader.Voice) list.getItemAtPosition(0)).path;
		assertTrue(take.endsWith("/.resource_not_delete_gx/0.mp3"));

		// populateItems makes the list create its row views so their buttons can be clicked.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		row.findViewById(R.id.reader_text_target).performClick();
		played(take);
		// Finishing playback reveals the row's check button; clicking it must play one of the six
		// tones from the activity's soundPool.
		players.get(players.size() - 1).invokeCompletionListener();
		View check = row.findViewById(R.id.check);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		SoundPool pool = ReflectionHelpers.getField(a, "soundPool");
		boolean tone = false;
		for (int res : new int[] { R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5, R.raw.sound6 })
			tone |= shadowOf(pool).wasResourcePlayed(res);
		assertTrue(tone);

		// The take's file is created on disk before sending; the started intent wraps an
		// ACTION_SEND intent whose stream is that file's URI.
		new File(take).createNewFile();
		row.findViewById(R.id.send).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(take)), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void webViewLoadsShowsShortTitleAndGoesBackThenHome() {
		MyWebView a = start(MyWebView.class, new Intent().putExtra("url", "www.school.example/news"));
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals("http://www.school.example/news", shadowOf(web).getLastLoadedUrl());
		// The 31-character title is shown as its first 16 characters followed by "...".
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Spring Term Reading Week Notice");
		assertEquals("Spring Term Read...", ((TextView) a.findViewById(R.id.webview_title)).getText().toString());
		// Back goes back in the page history while that is possible; otherwise it finishes and
		// starts MainNew.
		shadowOf(web).setCanGoBack(true);
		a.findViewById(R.id.webview_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		a.findViewById(R.id.webview_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MainNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With flag_click set, Back only finishes and starts nothing.
		MyWebView b = start(MyWebView.class, new Intent().putExtra("url", "http://x.example/").putExtra("flag_click", true));
		b.findViewById(R.id.webview_back).performClick();
		assertTrue(b.isFinishing());
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void musicPlayerPreparesShowsDurationSeeksTogglesAndStopsAtEnd() {
		MusicPlayer a = start(MusicPlayer.class, new Intent().putExtra("path", "/sd/gx/song [1].mp3").putExtra("name", "Song"));
		TextView time = (TextView) a.findViewById(R.id.time);
		assertTrue(Loop.until(() -> time.getText().length() > 0));
		assertEquals("2:05", time.getText().toString());
		// The path is URL-encoded before it is used, so the space becomes %20 and the brackets %5B
		// and %5D.
		played("/sd/gx/song%20%5B1%5D.mp3");
		ShadowMediaPlayer mp = players.get(players.size() - 1);
		a.findViewById(R.id.start).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
		SeekBar seek = (SeekBar) a.findViewById(R.id.seek);
		// Calls the internal setter with fromUser true, as a user drag to 60000 ms would, and then
		// waits for the player position to follow.
		ReflectionHelpers.callInstanceMethod(android.widget.ProgressBar.class, seek, "setProgressInternal",
				ClassParameter.from(int.class, 60000), ClassParameter.from(boolean.class, true),
				ClassParameter.from(boolean.class, false));
		Loop.until(() -> mp.getCurrentPositionRaw() >= 60000);
		assertTrue(mp.getCurrentPositionRaw() >= 60000);
		// Completing playback is expected to finish the activity.
		mp.invokeCompletionListener();
		Loop.until(a::isFinishing);
		assertTrue(a.isFinishing());
	}

	/**
	 * Returns the controller so a test can drive pause, stop and destroy itself.
	 */
	private static ActivityController<MusicPlayer> music(String path) {
		return Robolectric.buildActivity(MusicPlayer.class,
				new Intent(RuntimeEnvironment.getApplication(), MusicPlayer.class).putExtra("path", path)).setup();
	}

	/**
	 * True while any live thread is running code in a class nested in MusicPlayer.Player, which
	 * shows that its background loop is still going.
	 */
	private static boolean polling() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().startsWith(MusicPlayer.class.getName() + "$Player$")) return true;
		return false;
	}

	@Test
	public void musicPlayerEndsPollingAndClosesAFailedLoadOnDestroy() {
		ActivityController<MusicPlayer> c = music("/sd/gx/a.mp3");
		TextView time = (TextView) c.get().findViewById(R.id.time);
		assertTrue(Loop.until(() -> time.getText().length() > 0));
		c.get().findViewById(R.id.start).performClick();
		c.get().finish();
		// Finishing and destroying the activity must let that background loop end.
		c.pause().stop().destroy();
		assertTrue(Loop.until(() -> !polling()));

		// stop() on a player that never prepared is an invalid call
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sd/gx/bad.mp3"), new IOException());
		// ASSERT turns any call that is invalid in the player's state into a thrown error; the
		// failed load must still toast, finish and be destroyed without one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		c = music("/sd/gx/bad.mp3");
		assertTrue(Loop.until(c.get()::isFinishing));
		assertEquals("播放失败！", ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}
}
