/*
 * Drives WordLinkActivity, a grid of word cards matched in pairs, under Robolectric. The words
 * come from a book unit over INF, from a download URL cached as word.json under a path, or from a
 * word.json the test writes itself. start sets up the screen and idles the main looper through
 * Loop.until until the grid has an adapter or the screen is finishing, so the helpers can read
 * cards at once. grid lays the GridView out at 480x800 before find, tap and clearAll use it.
 * Server.start runs once before the class so the remote cases get answers.
 */
package com.talmetra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.game.model.LinkModel;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.Server;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class WordLinkActivityTest {
	static final String INF = "http://api.app.example:8080/ilesson-service/WordMenuServlet";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	/**
	 * Waiting on isFinishing as well lets the error tests return when the screen closes without
	 * ever setting an adapter.
	 */
	static WordLinkActivity start(Intent i) {
		WordLinkActivity a = Robolectric.buildActivity(WordLinkActivity.class, i).setup().get();
		Loop.until(() -> grid(a).getAdapter() != null || a.isFinishing());
		return a;
	}

	static GridView grid(WordLinkActivity a) {
		GridView g = (GridView) a.findViewById(R.id.grid);
		// Measuring and laying out on every call makes the grid create child views for its current
		// adapter before getChildAt is used.
		g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		g.layout(0, 0, 480, 800);
		return g;
	}

	static LinkModel card(GridView g, int pos) {
		return (LinkModel) g.getAdapter().getItem(pos);
	}

	/**
	 * The loop has no upper bound, so a missing text returns no sentinel; it ends only on a match
	 * or with whatever getItem does past the end.
	 */
	static int find(GridView g, String text) {
		for (int i = 0;; i++)
			if (card(g, i).getmText().equals(text))
				return i;
	}

	static void tap(WordLinkActivity a, int pos) {
		GridView g = grid(a);
		// Using pos as the child index assumes the grid starts at item 0 and has a laid-out child
		// for every card.
		g.performItemClick(g.getChildAt(pos), pos, pos);
	}

	/**
	 * Pairs cards by equal getDesId and taps each pair once, when i reaches its first member. A
	 * tapped partner is no longer visual, so it is skipped when i reaches it. For example, with 6
	 * cards in 3 pairs, i walks 0..5 and makes exactly three pairs of taps.
	 */
	static void clearAll(WordLinkActivity a) {
		GridView g = grid(a);
		for (int i = 0; i < g.getCount(); i++)
			for (int j = i + 1; j < g.getCount(); j++)
				if (card(g, i).isVisual() && card(g, i).getDesId() == card(g, j).getDesId()) {
					tap(a, i);
					tap(a, j);
				}
	}

	@Test
	public void byBookIdShowsUnitCardsAndClosesWhenDone() {
		// Book id 1, unit index 1 is expected to give six cards, that is three word pairs.
		Intent i = new Intent().putExtra("id", 1).putExtra("index", 1).putExtra("interface", INF);
		WordLinkActivity a = start(i);
		GridView g = grid(a);
		assertEquals(6, g.getCount());
		// A Chinese card and its English card share one desId, which is the key clearAll pairs by.
		assertEquals(card(g, find(g, "苹果")).getDesId(), card(g, find(g, "apple")).getDesId());
		clearAll(a);
		assertEquals("完成！", ShadowToast.getTextOfLatestToast());
		// Finishing follows a delay after the completion toast, so the looper is advanced one
		// second before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void byDownloadUrlCachesWordsAndShowsResult() throws Exception {
		// The path ends with a separator because the screen appends names such as word.json and
		// voice/... directly to it.
		String path = tmp.getRoot() + "/";
		Intent i = new Intent().putExtra("path", path).putExtra("interface", INF)
				.putExtra("url", "http://d.download-host.example/ilesson-service/en/pep3b.zip");
		WordLinkActivity a = start(i);
		assertEquals(4, grid(a).getCount());
		// word.json may appear after the grid is filled, so the test waits for a non-empty file as
		// proof that the download was cached.
		assertTrue(Loop.until(() -> new File(path + "word.json").length() > 0));
		clearAll(a);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals("action.gameresult", result.getAction());
		// total_time must equal twice pj_time, the per-word average for this four-card, two-word
		// game. For example, a total_time of 6 goes with a pj_time of 3.0.
		assertEquals(2.0 * result.getDoubleExtra("pj_time", -1), result.getIntExtra("total_time", -1), 0.001);
		GameResultActivity r = Robolectric.buildActivity(GameResultActivity.class, result).setup().get();
		assertEquals("总用时：" + result.getIntExtra("total_time", -1) + "秒",
				((TextView) r.findViewById(R.id.result_total)).getText().toString());
		assertTrue(((TextView) r.findViewById(R.id.result_average)).getText().toString().startsWith("平均每个单词："));
		// The again button restarts the game with the same path extra, which is how the second
		// start reaches the cached file.
		r.findViewById(R.id.result_again).performClick();
		assertEquals(path, shadowOf(r).getNextStartedActivity().getStringExtra("path"));
		// the kept word.json is read without the server
		WordLinkActivity again = start(new Intent().putExtra("path", path));
		assertEquals(4, grid(again).getCount());
	}

	@Test
	public void cardsSelectMatchAndMarkWrong() throws Exception {
		String path = tmp.getRoot() + "/";
		FileOutputStream out = new FileOutputStream(path + "word.json");
		// menus[0].word holds a JSON array encoded as a string, so the inner quotes are escaped
		// twice.
		out.write(("{\"errorCode\":0,\"menus\":[{\"word\":\"[{\\\"english\\\":\\\"ice cream\\\",\\\"chinese\\\":\\\"冰淇淋\\\"},"
				+ "{\\\"english\\\":\\\"red\\\",\\\"chinese\\\":\\\"红色\\\"}]\"}]}").getBytes("UTF-8"));
		out.close();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer reports 500 ms of media and each created player is recorded, so
		// players counts the taps that started a sound.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
		WordLinkActivity a = start(new Intent().putExtra("path", path));
		GridView g = grid(a);
		// an English card is heard once on every tap
		tap(a, find(g, "ice cream"));
		assertEquals(1, players.size());
		// The English text is URL-encoded into the voice file name, so the space in ice cream
		// becomes %20.
		assertEquals(DataSource.toDataSource(path + "voice/ice%20cream.mp3"), players.get(0).getDataSource());
		// Idling 100 ms lets the selected background apply before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView selected = (TextView) grid(a).getChildAt(find(g, "ice cream")).findViewById(R.id.text);
		assertEquals(R.drawable.button_bg_selected, shadowOf(selected.getBackground()).getCreatedFromResId());
		// Tapping a Chinese card that doesn't match the selected English card marks it wrong,
		// which shows as white text.
		tap(a, find(g, "红色"));
		TextView wrong = (TextView) grid(a).getChildAt(find(g, "红色")).findViewById(R.id.text);
		assertEquals(Color.WHITE, wrong.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(a, find(g, "red"));
		assertEquals(2, players.size());
		assertEquals(DataSource.toDataSource(path + "voice/red.mp3"), players.get(1).getDataSource());
		// The matched pair stops being visual as soon as the tap is handled, while its view turns
		// INVISIBLE only after the looper advances.
		assertTrue(!card(g, find(g, "red")).isVisual() && !card(g, find(g, "红色")).isVisual());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.INVISIBLE, grid(a).getChildAt(find(g, "red")).getVisibility());
	}

	@Test
	public void unreadableWordFileSaysNoDataAndCloses() throws Exception {
		String path = tmp.getRoot() + "/";
		FileOutputStream out = new FileOutputStream(path + "word.json");
		// Content that is not JSON ends the screen with the no-data toast; no interface extra is
		// given, so only the file is read.
		out.write("<html>busy</html>".getBytes("UTF-8"));
		out.close();
		WordLinkActivity a = start(new Intent().putExtra("path", path));
		assertTrue(a.isFinishing());
		assertEquals("本单元无单词数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unitWithoutWordsSaysSoAndCloses() {
		// Unit index 3 of book 1 is expected to have no words.
		WordLinkActivity a = start(new Intent().putExtra("id", 1).putExtra("index", 3).putExtra("interface", INF));
		assertEquals("本单元无单词数据！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
