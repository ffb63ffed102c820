/*
 * Drives the shop screen ShopNew on the Robolectric runner. shop() resets MainNew's static
 * listener list, opens the shop for an "item" extra and waits for the first tab's list. page() and
 * row() then find each tab's fragment by its pager tag. Touching the side Slide shows a popup with
 * a grade or initial and moves the list to the first matching row. Row buttons download, collect
 * or play, depending on the item, and each records the resource where the test can query it.
 */
package cm.nate.ilesson.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.act.MusicPlayer;
import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.shop.pinyin.PinYinTool;
import cm.nate.ilesson.utils.FileTool;

import com.talmetra.reader.client.FastReaderMainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Server;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/** Loop.until with room for the first answers of a fresh sandbox, which load many classes. */
	static boolean waitFor(BooleanSupplier condition) {
		// Two rounds of waiting; the || stops at the first that succeeds.
		return Loop.until(condition) || Loop.until(condition);
	}

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	private static ShopNew shop(int item) throws Exception {
		// MainNew, which opens the shop, has made its listener list by then
		Field f = MainNew.class.getDeclaredField("listeners");
		f.setAccessible(true);
		f.set(null, new ArrayList<OnDataChangerListener>());
		ShopNew a = Robolectric.buildActivity(ShopNew.class, new Intent().putExtra("item", item)).setup().get();
		// Returns only once tab 0's fragment has a view whose list has an adapter.
		assertTrue(waitFor(() -> page(a, 0) != null && page(a, 0).getAdapter() != null));
		return a;
	}

	private static ListView page(ShopNew a, int tab) {
		// Tabs are found by the "android:switcher:<pager id>:<position>" tag under which a
		// FragmentPagerAdapter stores its pages. Null is returned until the fragment and its view
		// exist; the list is the first child of the fragment's root.
		NewsFragment f = (NewsFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return f == null || f.getView() == null ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
	}

	private static View row(ShopNew a, int tab, int position) {
		ListView list = page(a, tab);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Touches the slide at the slot of index, and returns the popup it shows. */
	private static PopupWindow touch(ShopNew a, int index, int count) {
		Slide slide = (Slide) a.findViewById(R.id.slide);
		// The slide covers the screen height less 92 dp, split into count equal slots. With 800
		// px, density 1 and 12 slots, each slot is 59 px and index 2 is touched at y = 147.5.
		float slot = (a.getResources().getDisplayMetrics().heightPixels - 92 * a.getResources().getDisplayMetrics().density) / count;
		slide.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, slot * index + slot / 2, 0));
		return shadowOf(a.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void pagesFilterTheItemsResourcesAndTheSlideJumps() throws Exception {
		ShopNew a = shop(0);
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.tabs);
		// Item 0 gives three tabs. The first page has 3 rows and the second 1, so each tab shows
		// only its subject's resources.
		assertEquals(3, tabs.getChildCount());
		assertEquals("语文", ((TextView) tabs.getChildAt(1)).getText());
		assertEquals(3, page(a, 0).getAdapter().getCount());
		assertEquals(1, page(a, 1).getAdapter().getCount());
		View row = row(a, 0, 0);
		assertEquals("一年级", text(row, R.id.grade));
		assertEquals("英语", text(row, R.id.subject));
		// the cover comes from the stand-in and is cached
		assertTrue(waitFor(() -> row.findViewById(R.id.state_container).getVisibility() == View.GONE));
		// The fetched cover is written to this file in the cover cache folder.
		assertTrue(new File(FileTool.getDir(a, "/.resource_not_delete_gx/.cache/cover"), "_iphone_tch_picture_201406151951.png").exists());

		// Slot 2 of 12 stands for the third grade; touching it shows "3年级" and selects list
		// position 1.
		PopupWindow popup = touch(a, 2, 12);
		assertTrue(popup.isShowing());
		assertEquals("3年级", ((TextView) popup.getContentView()).getText());
		assertEquals(1, page(a, 0).getSelectedItemPosition());
		((Slide) a.findViewById(R.id.slide)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse(popup.isShowing());
	}

	@Test
	public void pinyinInitialsJumpTheReaderShop() throws Exception {
		// getFirstChar returns an index into PinYinTool.pinyin, working for Chinese and Latin
		// first letters; a leading "《" gives -1.
		assertEquals("S", PinYinTool.pinyin[PinYinTool.getFirstChar("三国演义")]);
		assertEquals("R", PinYinTool.pinyin[PinYinTool.getFirstChar("robinson")]);
		assertEquals(-1, PinYinTool.getFirstChar("《"));
		ShopNew a = shop(5);
		assertEquals(2, page(a, 0).getAdapter().getCount());
		// With 26 slots, index 23 is the 24th letter, "X", and the list jumps to position 1.
		assertEquals("X", ((TextView) touch(a, 23, 26).getContentView()).getText());
		assertEquals(1, page(a, 0).getSelectedItemPosition());
	}

	@Test
	public void rowButtonsDownloadCollectAndPlay() throws Exception {
		ShopNew a = shop(0);
		// Downloading opens DownloadManager and stores the resource's address in the database.
		row(a, 0, 0).findViewById(R.id.download).performClick();
		assertEquals(DownloadManager.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new DBUtils(a).queryExistByUrl("/iphone/tch/201406151951.zip"));

		// For item 10 the row button reads "收 藏" once the cover is shown; pressing it opens the
		// reader with id 7 and records "7".
		a = shop(10);
		View row = row(a, 0, 0);
		View cover = row.findViewById(R.id.state_container);
		assertTrue(waitFor(() -> cover.getVisibility() == View.GONE));
		assertEquals("收 藏", text(row, R.id.download));
		row.findViewById(R.id.download).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(FastReaderMainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("id", -1));
		assertNotNull(a.queryExtractByUrl("7"));
		// A rebuilt row now reads "打 开", and pressing it opens the same book again.
		row = row(a, 0, 0);
		assertEquals("打 开", text(row, R.id.download));
		row.findViewById(R.id.download).performClick();
		assertEquals(7, shadowOf(a).getNextStartedActivity().getIntExtra("id", -1));

		ShopNew gx = shop(14);
		((LinearLayout) gx.findViewById(R.id.tabs)).getChildAt(2).performClick();
		assertTrue(waitFor(() -> page(gx, 2) != null && page(gx, 2).getAdapter() != null));
		// The row's button plays the audio in MusicPlayer and records its address.
		row(gx, 2, 0).findViewById(R.id.download).performClick();
		started = shadowOf(gx).getNextStartedActivity();
		assertEquals(MusicPlayer.class.getName(), started.getComponent().getClassName());
		assertEquals("http://audio.example/gx/music/cx.mp3", started.getStringExtra("path"));
		assertNotNull(gx.queryExtractByUrl("http://audio.example/gx/music/cx.mp3"));
	}
}
