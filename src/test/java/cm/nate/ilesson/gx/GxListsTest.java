/*
 * Checks the reading lists on the Robolectric runner. The menu's tabs load pages of rows, mark
 * rows as read when opened, and route each row to an article, recitation or video screen. The
 * forum list routes a post to MyGxWebView, and from there to its talk list. The static helpers
 * (waiting, row counting, row text, row height and clicking) are shared with GxTalkTest. They
 * assume the list adapter wraps the data rows with one header at position 0 and one footer after
 * the last row.
 */
package cm.nate.ilesson.gx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.view.PullListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Launcher;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class GxListsTest {
	/**
	 * Article rows open this address with the row's id appended, so row 1 gives PAGE + "1".
	 */
	private static final String PAGE = "http://api.edu-service.example:8080/GXManager/guoxue/getRuoXueResourceAll.do?id=";

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class, before any activity asks for a page; every list row below
		// comes from its answers.
		standin.Server.start();
	}

	/** Waits longer than Loop.until alone: the first request also loads the HTTP classes. */
	static boolean until(java.util.function.BooleanSupplier c) {
		// The || short-circuits, so it stops at the first round that sees the condition true; at
		// most three rounds are waited.
		return Loop.until(c) || Loop.until(c) || Loop.until(c);
	}

	static int rows(ListView list) {
		// Takes 2 off the count for the header at position 0 and the footer after the data. With
		// 20 rows the header is position 0, the rows are 1 to 20 and the footer is 21.
		return list.getAdapter().getCount() - 2;
	}

	static String text(ListView list, int position, int id) {
		// Builds a fresh row view with no convertView, so it reflects the adapter's current data
		// and not a stale child.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The height of the row at position, the list laid out tall enough to show every row. */
	static int height(ListView list, int position) {
		// An exact 480 by 20000 size lays out every row at once. Child index then equals adapter
		// position, starting from the header at 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		return list.getChildAt(position).getHeight();
	}

	static Intent click(ListView list, int position) {
		// Passes a null view. The result is the activity's next started intent, or null if the
		// click started nothing.
		list.performItemClick(null, position, position);
		return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void menuTabsPageAndOpenRows() {
		GxMenu menu = Robolectric.buildActivity(GxMenu.class).setup().get();
		PullListView list = (PullListView) menu.findViewById(R.id.list);
		assertTrue(until(() -> rows(list) == 20));
		// pulling to refresh is off: its header stays hidden; loading more is on
		assertEquals(0, height(list, 0));
		assertTrue(height(list, 21) > 0);
		// Loading more appends two rows, so the count goes from 20 to 22, and row 22 is the last
		// new one.
		list.startLoadMore();
		assertTrue(until(() -> rows(list) == 22));
		assertEquals("龙文鞭影", text(list, 22, R.id.title));
		// Row 1 shows unread until it is opened. The click both starts the article and flips the
		// state to read.
		assertEquals("未读", text(list, 1, R.id.state));
		Intent article = click(list, 1);
		assertEquals(MyGxWebView.class.getName(), article.getComponent().getClassName());
		assertEquals(PAGE + "1", article.getStringExtra("url"));
		assertEquals("己读", text(list, 1, R.id.state));

		// The second tab replaces the list with its own 3 rows; its row 1 opens GxBei with the
		// title and audio address as extras.
		menu.findViewById(R.id.gx_bs_p).performClick();
		assertTrue(until(() -> rows(list) == 3));
		Intent bei = click(list, 1);
		assertEquals(GxBei.class.getName(), bei.getComponent().getClassName());
		assertEquals("静夜思", bei.getStringExtra("title"));
		assertEquals("http://api.app.example:8080/GXManager/file/bei.wav", bei.getStringExtra("mFile"));

		// The video tab has 2 rows; row 2 opens the player on a path ending in lunyu.mp4 and is
		// marked read too.
		menu.findViewById(R.id.gx_sp_p).performClick();
		assertTrue(until(() -> rows(list) == 2));
		Intent video = click(list, 2);
		assertEquals(com.talmetra.activity.Player.class.getName(), video.getComponent().getClassName());
		assertTrue(video.getStringExtra("path").endsWith("/lunyu.mp4"));
		assertEquals("己读", text(list, 2, R.id.state));

		// Switching back to the first tab shows its 22 rows at once, with no wait, so rows loaded
		// earlier are kept.
		menu.findViewById(R.id.gx_cs_p).performClick();
		assertEquals(22, rows(list));
	}

	@Test
	public void bbsPostLeadsToItsTalk() throws Exception {
		GxBBSList bbs = (GxBBSList) Launcher.start("国学论坛");
		PullListView list = (PullListView) bbs.findViewById(R.id.list);
		// The forum's first page has 20 rows and one more arrives after loading more.
		assertTrue(until(() -> rows(list) == 20));
		list.startLoadMore();
		assertTrue(until(() -> rows(list) == 21));
		assertEquals("书香", text(list, 2, R.id.state));
		// A post's intent carries is_bbs, its id as a string, and the content address built from
		// that id.
		Intent post = click(list, 2);
		assertTrue(post.getBooleanExtra("is_bbs", false));
		assertEquals("2", post.getStringExtra("id"));
		assertEquals(GxConst.INF_BBS_CONTENT + "?id=2", post.getStringExtra("url"));

		// Feeding that same intent to MyGxWebView loads the post's address and shows its title.
		// The talk button passes the id on to GxTalkList.
		MyGxWebView web = Robolectric.buildActivity(MyGxWebView.class, post).setup().get();
		assertEquals(post.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("《千字文》怎样背得快", ((TextView) web.findViewById(R.id.title)).getText().toString());
		web.findViewById(R.id.gx_talk).performClick();
		Intent talk = shadowOf(web).getNextStartedActivity();
		assertEquals(GxTalkList.class.getName(), talk.getComponent().getClassName());
		assertEquals("2", talk.getStringExtra("id"));
	}
}
