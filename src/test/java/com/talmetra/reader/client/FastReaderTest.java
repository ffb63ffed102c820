/*
 * Exercises the fast reader screens against the server started once per class.
 * FastReaderMainActivity is opened for book 7 and picks a unit from its list;
 * FastReaderQRMainActivity is reached by a unit id. openUnit waits through Loop.until for the
 * three-unit list, taps a unit and waits until the WebView has the unit's HTML. url returns the
 * WebView's last loaded URL, where the paced highlighting leaves its javascript:changeColor(n)
 * call for the current word. idle passes wall-clock time while idling the looper, which the pacing
 * tests need in order to observe timed steps.
 */
package com.talmetra.reader.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Server;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class FastReaderTest {
	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	/**
	 * A null id leaves the extra out, which the QR test uses to reach the missing-parameter path.
	 */
	private static <T extends Activity> T start(Class<T> cls, Integer id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (id != null) {
			intent.putExtra("id", id);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Book 7's unit list; the unit at position is opened in the reader. */
	private static FastReaderMainActivity openUnit(int position) {
		FastReaderMainActivity a = start(FastReaderMainActivity.class, 7);
		final ListView units = (ListView) a.findViewById(R.id.unitList);
		// Requires exactly three units; any other count lets Loop.until run out its ten seconds
		// and the assertion fail.
		assertTrue(Loop.until(() -> units.getAdapter() != null && units.getAdapter().getCount() == 3));
		units.performItemClick(null, position, position);
		final WebView web = (WebView) a.findViewById(R.id.contentID);
		assertTrue(Loop.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		return a;
	}

	private static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.contentID)).getLastLoadedUrl();
	}

	/**
	 * Spins on the wall clock while Loop.until idles the main looper, so delayed work the screen
	 * posted runs as real time passes.
	 */
	private static void idle(long ms) {
		final long end = System.currentTimeMillis() + ms;
		Loop.until(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void mainActivityReadsUnitPacesAndMarksExercises() {
		FastReaderMainActivity a = openUnit(1);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Picking a unit moves the pager to item 1, the reading page; item 2 is the exercise page.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Unit 2 The Rain", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		String data = shadowOf((WebView) a.findViewById(R.id.contentID)).getLastLoadDataWithBaseURL().data;
		// Each word is wrapped in an anchor whose id is its index from 0; changeColor calls name
		// these ids.
		assertTrue(data.contains("<a id=\"0\" >Rain</a>") && data.contains("<a id=\"7\" >night</p></a>"));

		((SeekBar) a.findViewById(R.id.speedLine)).setProgress(10);
		// Progress 10 is shown as 100 words per minute.
		assertEquals("100词/分钟", ((TextView) a.findViewById(R.id.perWordMinutes)).getText().toString());
		CheckBox play = (CheckBox) a.findViewById(R.id.textPlay);
		play.performClick();
		assertTrue(Loop.until(() -> "javascript:changeColor(1)".equals(url(a))));
		// The second click pauses: 1300 ms later the highlight is still on word 1.
		play.performClick();
		idle(1300);
		assertEquals("javascript:changeColor(1)", url(a));
		play.performClick();
		// Resuming moves the highlight to the next word at once rather than after a full interval.
		assertEquals("javascript:changeColor(2)", url(a));
		play.performClick();

		LinearLayout page = (LinearLayout) a.findViewById(R.id.themeSecondLayout);
		// The page starts in the dark color; a long click switches to a white page with black
		// title text.
		assertEquals(0xFF202124, ((ColorDrawable) page.getBackground()).getColor());
		page.performLongClick();
		assertEquals(Color.WHITE, ((ColorDrawable) page.getBackground()).getColor());
		assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.titleID)).getCurrentTextColor());

		pager.setCurrentItem(2);
		final LinearLayout board = (LinearLayout) a.findViewById(R.id.exciseBoard);
		assertTrue(Loop.until(() -> board.getChildCount() == 2));
		assertEquals("互动练习", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		assertEquals("1. When did the rain fall?", ((TextView) board.getChildAt(0)).getText().toString());
		LinearLayout options = (LinearLayout) board.getChildAt(1);
		// Clicking the third option of question 1 marks it red and the second option green, while
		// the first stays black.
		options.getChildAt(2).performClick();
		assertEquals(Color.RED, ((TextView) options.getChildAt(2)).getCurrentTextColor());
		assertEquals(Color.GREEN, ((TextView) options.getChildAt(1)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) options.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void afterRotationOneReceiverAndExercisesOnTheShownPage() {
		ActivityController<FastReaderMainActivity> c = Robolectric.buildActivity(FastReaderMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FastReaderMainActivity.class).putExtra("id", 7)).setup();
		for (int round = 0; round < 2; round++) {
			final ListView units = (ListView) c.get().findViewById(R.id.unitList);
			assertTrue(Loop.until(() -> units.getAdapter() != null && units.getAdapter().getCount() == 3));
			units.performItemClick(null, 1, 1);
			if (round == 0) {
				c.recreate();
			}
		}
		// Counting across the whole application also counts any receiver the destroyed instance
		// left registered.
		long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction("CHANGE_READER_ACTION")).count();
		assertEquals(1, receivers);
		((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(2);
		final LinearLayout board = (LinearLayout) c.get().findViewById(R.id.exciseBoard);
		assertTrue(Loop.until(() -> board.getChildCount() == 2));
	}

	@Test
	public void pacedHighlightAdvancesAndStopsAtLastWord() {
		FastReaderMainActivity a = openUnit(0);
		((SeekBar) a.findViewById(R.id.speedLine)).setProgress(50);
		final CheckBox play = (CheckBox) a.findViewById(R.id.textPlay);
		final List<String> seen = new ArrayList<String>();
		play.performClick();
		// Records each distinct URL in order until the play box unchecks itself at the end of the
		// text; unit 0 gives exactly five steps, ids 0 to 4.
		assertTrue(Loop.until(() -> {
			if (!url(a).equals(seen.isEmpty() ? null : seen.get(seen.size() - 1))) {
				seen.add(url(a));
			}
			return !play.isChecked();
		}));
		assertEquals(Arrays.asList("javascript:changeColor(0)", "javascript:changeColor(1)", "javascript:changeColor(2)",
				"javascript:changeColor(3)", "javascript:changeColor(4)"), seen);
		// A further 300 ms shows the highlight stays on the last word after play stops.
		idle(300);
		assertEquals("javascript:changeColor(4)", url(a));
	}

	@Test
	public void qrActivityLoadsUnitWithExercisesOrCloses() {
		FastReaderQRMainActivity a = start(FastReaderQRMainActivity.class, 101);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertTrue(Loop.until(() -> pager.getAdapter() != null));
		final WebView web = (WebView) a.findViewById(R.id.contentID);
		assertTrue(Loop.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">fox</a>"));
		assertEquals(2, pager.getAdapter().getCount());
		LinearLayout board = (LinearLayout) a.findViewById(R.id.exciseBoard);
		// Four children means two questions, each a question text followed by its options layout,
		// as in the single-question board above.
		assertEquals(4, board.getChildCount());
		pager.setCurrentItem(1);
		assertEquals("互动练习", ((TextView) a.findViewById(R.id.titleText)).getText().toString());

		// Unit 103 has no exercises, so the pager holds only the reading page.
		FastReaderQRMainActivity noExcise = start(FastReaderQRMainActivity.class, 103);
		final ViewPager one = (ViewPager) noExcise.findViewById(R.id.pager);
		assertTrue(Loop.until(() -> one.getAdapter() != null));
		assertEquals(1, one.getAdapter().getCount());

		// Without an id the screen finishes during setup and shows the parameter toast.
		assertTrue(start(FastReaderQRMainActivity.class, null).isFinishing());
		assertEquals("参数有误", ShadowToast.getTextOfLatestToast());

		// An unknown id closes the screen only after the server answers, so this waits on
		// isFinishing.
		final FastReaderQRMainActivity unknown = start(FastReaderQRMainActivity.class, 999);
		assertTrue(Loop.until(() -> unknown.isFinishing()));
		assertEquals("阅读理解不存在或参数错误！", ShadowToast.getTextOfLatestToast());
	}
}
