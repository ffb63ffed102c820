/*
 * Drives dictionary search and the video exercise over HTTP, with Server.start() run once before
 * any test in the class to answer the requests these assertions depend on. Results arrive later,
 * so each step waits with Loop.until, and its boolean is asserted where the wait itself is the
 * check. The exercise test answers two questions, checks the totals on the result screen, and
 * feeds its retry and exit flags back through receiveResult.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.talmetra.game.utils.SoundPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Server;
import testsupport.Launcher;
import testsupport.Loop;

/** PlayerSearch and VideoTrain with VideoTrainResult, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StudyServerTest {
	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the progress container is gone, so callers assert only after the request has
	 * been handled.
	 */
	private static void search(PlayerSearch a, String word) {
		((TextView) a.findViewById(R.id.search_input)).setText(word);
		a.findViewById(R.id.search_btn).performClick();
		Loop.until(() -> a.findViewById(R.id.search_progress_container).getVisibility() == View.GONE);
	}

	@Test
	public void searchShowsEntryPlaysPhoneticsAndRejectsUnknownWords() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		PlayerSearch a = (PlayerSearch) Launcher.start("词典");
		search(a, "Book");
		// The input is shown lowercased: "Book" becomes "book", and later "Ice Cream" becomes "ice
		// cream".
		assertEquals("book", text(a, R.id.search_input));
		assertEquals("n. v.", text(a, R.id.search_word_pos));
		assertEquals("书；书籍；本子\n预订；登记", text(a, R.id.acceptation));
		assertEquals("[bʊk]", text(a, R.id.search_voice_us));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.transview)).getChildCount());
		// The UK pronunciation is played from a URL; players.get(0) is checked because it is the
		// first player created in this test.
		a.findViewById(R.id.search_voice_en_voice).performClick();
		DataSource uk = DataSource.toDataSource("http://dict-co.iciba.com/api/pron/book_uk.wav");
		assertTrue(Loop.until(() -> !players.isEmpty() && uk.equals(players.get(0).getDataSource())));

		// an entry without phonetics: no voice row, the word stands for the missing part of speech
		search(a, "Ice Cream");
		assertEquals(View.GONE, a.findViewById(R.id.voice_container).getVisibility());
		assertEquals("ice cream", text(a, R.id.search_word_pos));
		assertEquals("冰淇淋", text(a, R.id.acceptation));

		// A misspelt word produces the spelling toast.
		search(a, "bokk");
		assertEquals("请确认拼写正确！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoTrainToastsANullDocument() {
		// The pointId=3 exercise is expected to produce no document, which should end in the
		// failure toast.
		Robolectric.buildActivity(VideoTrain.class, new Intent(RuntimeEnvironment.getApplication(), VideoTrain.class)
				.putExtra("url", "http://d.courseware.example/ilesson-service/VideoExciseServlet?pointId=3")).setup();
		assertTrue(Loop.until(() -> "请求失败！".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Sends down and then up to the chosen row, runs what those events queue, then advances the
	 * clock 3 s so any delayed move to the next question or the result screen runs.
	 */
	private static void choose(VideoTrain a, int choice) {
		ListView list = (ListView) a.findViewById(R.id.train_item_listview);
		shadowOf(list).populateItems();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			list.getChildAt(choice).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * Opens the result screen from the captured intent, checks 2 questions with 1 right, presses
	 * the given button and returns the RESULT_DATA flag it set, or 0 if none was set.
	 */
	private static int flag(Intent result, int button) {
		VideoTrainResult r = Robolectric.buildActivity(VideoTrainResult.class, result).setup().get();
		assertTrue(text(r, R.id.result_time).matches("用时：\\d+秒"));
		assertEquals("总题数：2", text(r, R.id.result_total));
		assertEquals("答对：1", text(r, R.id.result_right));
		r.findViewById(button).performClick();
		assertTrue(r.isFinishing());
		return shadowOf(r).getResultIntent().getIntExtra(VideoTrain.RESULT_DATA, 0);
	}

	@Test
	public void videoTrainMarksChoicesShowsResultRetriesAndExits() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoTrain.class)
				.putExtra("url", "http://d.courseware.example/ilesson-service/VideoExciseServlet?pointId=2");
		VideoTrain a = Robolectric.buildActivity(VideoTrain.class, in).setup().get();
		assertTrue(Loop.until(() -> text(a, R.id.train_question).length() > 0));
		assertEquals("Colours", text(a, R.id.train_tittle));
		assertEquals("/2", text(a, R.id.train_count_total));
		assertEquals("1.What colour is the sky on a clear day?", text(a, R.id.train_question));
		SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
		// Row 3 is correct for question 1 (achievement sound) and row 1 is wrong for question 2
		// (failure sound), giving 1 right out of 2.
		choose(a, 3);
		assertEquals("2.Mix red and white, and you get ...", text(a, R.id.train_question));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.get_achievement));
		choose(a, 1);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.failure));

		// After the last question, VideoTrainResult is started for a result.
		Intent result = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(VideoTrainResult.class.getName(), result.getComponent().getClassName());
		// Passing the retry flag back restarts the exercise at question 1.
		Intent retry = new Intent().putExtra(VideoTrain.RESULT_DATA, flag(result, R.id.result_retry));
		shadowOf(a).receiveResult(result, android.app.Activity.RESULT_OK, retry);
		assertEquals("1.What colour is the sky on a clear day?", text(a, R.id.train_question));
		assertEquals("1", text(a, R.id.train_current_index));

		// Passing the exit flag back finishes VideoTrain, which hands EXIT_FLAG on as its own
		// result.
		Intent exit = new Intent().putExtra(VideoTrain.RESULT_DATA, flag(result, R.id.result_exit));
		shadowOf(a).receiveResult(result, android.app.Activity.RESULT_OK, exit);
		assertTrue(a.isFinishing());
		assertEquals(VideoTrain.EXIT_FLAG, shadowOf(a).getResultIntent().getIntExtra(VideoTrain.RESULT_DATA, 0));
	}
}
