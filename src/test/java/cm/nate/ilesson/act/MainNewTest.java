/*
 * Robolectric tests of the main screen with native graphics, run against the local Server. They
 * cover first start and its failure, the sliding menu switching shelf items, tiles that open,
 * download or delete stored resources, the open-method dialog, the swf player, the registration
 * gate, the update check and the double-back exit. Helpers read the shared config preferences,
 * store extracted rows with an image in their folder, flatten the shelf's rows into tiles and find
 * shown dialogs newest first. Most tests start through start(), which waits until initialisation
 * marks the preferences inited.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.gx.GxMenu;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.update.UpdateChecker;
import cm.nate.ilesson.utils.FileTool;

import com.talmetra.reader.client.FastReaderMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Server;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainNewTest {
	/**
	 * An image in the Server's data folder, used both as a cover and as the png copied into stored
	 * folders.
	 */
	private static final String COVER = "shelf/cover/iphone/tch/picture/201406151951.jpg";

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	/** Native graphics must start on the test thread before tiles decode covers on theirs. */
	@Before
	public void graphics() {
		// The decode must return a bitmap, which also fails fast when the cover file is missing.
		assertNotNull(BitmapFactory.decodeFile(new File(Server.DATA, COVER).getPath()));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private static MainNew start() {
		MainNew a = Robolectric.buildActivity(MainNew.class).setup().get();
		// Initialisation ends asynchronously, so the test waits until inited is true; tests that
		// preset inited meet the condition at once.
		assertTrue(Loop.until(() -> prefs().getBoolean("inited", false)));
		return a;
	}

	/** A stored, extracted row; its folder holds a png. */
	private static LocalResource stored(int item, int child, String name) throws Exception {
		Context cx = RuntimeEnvironment.getApplication();
		// The folder sits under the item's t-prefixed folder; for example, item 14 with name story
		// gives .../t14/story.
		File dir = new File(FileTool.getDir(cx, "/.resource_not_delete_gx/t" + item + "/" + name));
		Files.copy(new File(Server.DATA, COVER).toPath(),
				new File(dir, "a.png").toPath());
		// The row stores the folder path with a trailing slash and a relative url of /u/ plus the
		// name.
		LocalResource r = new LocalResource(item, name, dir + "/", "/u/" + name, true, true, false, null);
		r.setChild_item(child);
		new DBUtils(cx).insert(r);
		return r;
	}

	private static List<ViewGroup> tiles(MainNew a) {
		ViewGroup shelf = (ViewGroup) a.findViewById(R.id.content_shelf);
		List<ViewGroup> t = new ArrayList<ViewGroup>();
		for (int i = 0; i < shelf.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) shelf.getChildAt(i);
			// Tiles are appended row by row and left to right, so index 0 is the first tile of the
			// first row.
			for (int j = 0; j < row.getChildCount(); j++) t.add((ViewGroup) row.getChildAt(j));
		}
		return t;
	}

	/** The last dialog shown that holds the view id. */
	private static Dialog dialog(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The search walks back from the newest shown dialog, so a dialog shown later wins over an
		// earlier one that holds the same view.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) return shown.get(i);
		}
		return null;
	}

	private static String started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// activity that was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The tile's label once its cover is loaded: "" when the cover shows no name. */
	private static String cover(ViewGroup tile) {
		ImageView img = (ImageView) tile.getChildAt(0);
		// Covers decode on other threads, and waiting for the drawable lets the label check see
		// the finished tile.
		assertTrue(Loop.until(() -> img.getDrawable() != null));
		View last = tile.getChildAt(tile.getChildCount() - 1);
		return last instanceof TextView ? ((TextView) last).getText().toString() : "";
	}

	@Test
	public void startsWithMenuAndShelfAndPreparesFolders() throws Exception {
		prefs().edit().putInt("count_tch", 3).putInt("count_gx_mp3", 1).commit();
		stored(14, 1, "story");
		MainNew a = Robolectric.buildActivity(MainNew.class).setup().get();
		// The progress dialog is looked up by its text view while it is still showing, before
		// initialisation ends.
		Dialog p = dialog(R.id.dialog_text);
		assertEquals("正在初始化，请稍候…", text(p.getWindow().getDecorView(), R.id.dialog_text));
		assertTrue(Loop.until(() -> !p.isShowing()));
		assertTrue(prefs().getBoolean("inited", false));
		// After the first start the item is 14, whose title is 国学音频.
		assertEquals(14, a.item);
		assertTrue(new File(FileTool.getDir(a, "/.resource_not_delete_gx/tch")).isDirectory());
		a.showMenu();
		assertTrue(a.getSlidingMenu().isMenuShowing());
		View menu = a.findViewById(R.id.menu_frame);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		// The counts come from the count_ preferences set before start; count_listen is unset and
		// shows 0.
		assertEquals("3", text(menu, R.id.menu_item_tch_count));
		assertEquals("1", text(menu, R.id.menu_item_gx_mp3_count));
		assertEquals("0", text(menu, R.id.menu_item_listen_count));
		assertEquals("国学音频", text(a.mContent.getView(), R.id.content_title));
		List<ViewGroup> t = tiles(a);
		assertEquals(1, t.size());
		// The one stored row fills the shelf, and its cover is labelled with the name story.
		assertEquals("story", cover(t.get(0)));
	}

	@Test
	public void failedInitClosesItsDialog() throws Exception {
		// the files folder is a file, so no resource folder can be made
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		FileTool.deleteFile(files);
		assertTrue(files.createNewFile());
		Robolectric.buildActivity(MainNew.class).setup();
		Dialog p = dialog(R.id.dialog_text);
		assertTrue(Loop.until(() -> "初始化异常！".equals(ShadowToast.getTextOfLatestToast())));
		// Even though initialisation fails, the progress dialog must be dismissed.
		assertFalse(p.isShowing());
	}

	@Test
	public void menuSwitchesShelfAndOpensGxAndMessages() throws Exception {
		MainNew a = start();
		View menu = a.findViewById(R.id.menu_frame);
		// This count is set after start, so the 2 shown later proves the counts are read again
		// after start.
		prefs().edit().putInt("count_listen", 2).commit();
		a.showMenu();
		menu.findViewById(R.id.menu_item_tch).performClick();
		assertFalse(a.getSlidingMenu().isMenuShowing());
		assertEquals("2", text(menu, R.id.menu_item_listen_count));
		assertEquals("课本点读", text(a.mContent.getView(), R.id.content_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.content_shop).getVisibility());
		List<ViewGroup> t = tiles(a);
		// With nothing stored, the tch shelf shows four tiles, and the first has no name label.
		assertEquals(4, t.size());
		assertEquals("", cover(t.get(0)));
		menu.findViewById(R.id.menu_item_reader).performClick();
		// every sample's cover comes from the cover host, 哈利波特's by its Chinese name
		for (ViewGroup tile : tiles(a)) {
			assertEquals("", cover(tile));
		}
		menu.findViewById(R.id.menu_item_questionlib).performClick();
		// The question library shelf is empty and hides the shop entry.
		assertEquals(0, tiles(a).size());
		assertEquals(View.GONE, a.findViewById(R.id.content_shop).getVisibility());
		menu.findViewById(R.id.menu_item_gx).performClick();
		// The gx and message items start their own activities, and a.item is 8 afterwards.
		assertEquals(GxMenu.class.getName(), started(a));
		menu.findViewById(R.id.menu_item_message).performClick();
		assertEquals(PushMessage.class.getName(), started(a));
		assertEquals(8, a.item);
	}

	@Test
	public void speedReadingSampleOpensItsBooksUnits() {
		// With main_item set to 10, the shelf opens on the speed-reading samples.
		prefs().edit().putBoolean("inited", true).putInt("main_item", 10).commit();
		MainNew a = start();
		tiles(a).get(0).performClick();
		// The started intent is replayed into a real FastReaderMainActivity so that its unit list
		// loads.
		FastReaderMainActivity r = Robolectric.buildActivity(FastReaderMainActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView units = (ListView) r.findViewById(R.id.unitList);
		// Two units arrive from the Server for the sample's book, through the unit list's request.
		assertTrue(Loop.until(() -> units.getAdapter() != null && units.getAdapter().getCount() == 2));
	}

	@Test
	public void tileStoresAndDownloadsOrDeletes() throws Exception {
		prefs().edit().putBoolean("inited", true).putInt("main_item", 0).putInt("count_tch", 1).commit();
		LocalResource book = stored(0, 0, "book");
		MainNew a = start();
		List<ViewGroup> t = tiles(a);
		// Five tiles: the stored book is at index 0, as the delete dialog below confirms, followed
		// by four others.
		assertEquals(5, t.size());
		assertEquals("", cover(t.get(0)));
		// Tapping a tile that is not yet stored records its download row and opens
		// DownloadManager.
		t.get(1).performClick();
		assertEquals(DownloadManager.class.getName(), started(a));
		DBUtils db = new DBUtils(a);
		assertTrue(db.queryExistByUrl("/iphone/tch/201406151951.zip"));
		t.get(0).performLongClick();
		Dialog d = dialog(R.id.msg);
		assertEquals("确定删除“book”吗？", text(d.getWindow().getDecorView(), R.id.msg));
		// The exit button confirms the delete in this dialog.
		d.findViewById(R.id.exit).performClick();
		// Deletion finishes asynchronously, so the test waits for the shelf to drop to four tiles.
		assertTrue(Loop.until(() -> tiles(a).size() == 4));
		// The row, its folder and the tch count are all removed, and the menu's label follows to
		// 0.
		assertTrue(db.queryExtract(0, 1).isEmpty());
		assertFalse(new File(book.getPath()).exists());
		assertEquals(0, prefs().getInt("count_tch", -1));
		assertEquals("0", text(a.findViewById(R.id.menu_frame), R.id.menu_item_tch_count));
	}

	@Test
	public void openMethodDialogRemembersChoiceOrGoesToStore() throws Exception {
		prefs().edit().putBoolean("inited", true).putInt("main_item", 0).commit();
		LocalResource book = stored(0, 0, "swf");
		MainNew a = start();
		// With no open_method saved, tapping the stored tile asks how to open it.
		tiles(a).get(0).performClick();
		Dialog d = dialog(R.id.open_method_uc);
		d.findViewById(R.id.open_method_uc).performClick();
		d.findViewById(R.id.open_method_ok).performClick();
		// Choosing the outside app and confirming opens its market page.
		assertEquals("market://details?id=com.UCMobile", shadowOf(a).getNextStartedActivity().getDataString());
		tiles(a).get(0).performClick();
		d = dialog(R.id.open_method_uc);
		d.findViewById(R.id.open_method_in).performClick();
		d.findViewById(R.id.open_method_remember).performClick();
		d.findViewById(R.id.open_method_ok).performClick();
		// Opening inside passes the row's folder path as the path extra, and remember stores the
		// choice.
		assertEquals(book.getPath(), shadowOf(a).getNextStartedActivity().getStringExtra("path"));
		assertEquals(MainNew.OPEN_METHOD_IN, prefs().getInt("open_method", 0));
		int shown = ShadowDialog.getShownDialogs().size();
		tiles(a).get(0).performClick();
		// With the choice remembered, the third tap shows no new dialog and starts SwfPlayer
		// directly.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(SwfPlayer.class.getName(), started(a));
	}

	@Test
	public void swfPlayerShowsSwfInIndexHtmlOrTheFoldersClientHtml() {
		SwfPlayer p = Robolectric.buildActivity(SwfPlayer.class,
				new Intent().putExtra("path", "/sd/c/a.swf")).setup().get();
		String html = shadowOf((android.webkit.WebView) p.findViewById(R.id.player_web)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("src=\"file:///sd/c/a.swf\""));
		p = Robolectric.buildActivity(SwfPlayer.class, new Intent().putExtra("path", "/sd/c/")).setup().get();
		// A folder path ending in a slash loads that folder's client.html instead.
		assertEquals("file:///sd/c/client.html",
				shadowOf((android.webkit.WebView) p.findViewById(R.id.player_web)).getLastLoadedUrl());
	}

	@Test
	public void licenceGateLeadsToRegisterWhichIsRefused() {
		MainNew a = start();
		// The shop entry is gated: tapping it starts Register.
		a.findViewById(R.id.content_shop).performClick();
		Intent reg = shadowOf(a).getNextStartedActivity();
		assertEquals(Register.class.getName(), reg.getComponent().getClassName());
		Register r = Robolectric.buildActivity(Register.class, reg).setup().get();
		((TextView) r.findViewById(R.id.register_number)).setText("12345");
		r.findViewById(R.id.register_ok).performClick();
		assertTrue(Loop.until(() -> text(r.getWindow().getDecorView(), R.id.register_result).contains("无效")));
		assertEquals("注册码 12345 无效，注册失败", text(r.getWindow().getDecorView(), R.id.register_result));
		// A refused code leaves neither register_number nor register_imei stored.
		assertFalse(prefs().contains("register_number") || prefs().contains("register_imei"));

		prefs().edit().putBoolean("out_date", true).commit();
		// With out_date set, the screen finishes during creation and sends the user to Register
		// with a long toast.
		MainNew b = Robolectric.buildActivity(MainNew.class).setup().get();
		assertTrue(b.isFinishing());
		assertEquals(Register.class.getName(), started(b));
		assertEquals("软件已过期，请重新注册", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void updateDialogOnlyForNewerVersion() throws Exception {
		MainNew a = start();
		assertTrue(Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The Server offers version 1.1, and the dialog's positive button opens the apk url.
		assertTrue(shadowOf(d).getTitle().toString().contains("1.1"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait does not assert; the intent is consumed next and must carry the apk url.
		Loop.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("http://api.update.example:8080/ilesson-service/update/ilesson-guoxue-1.1.apk",
				shadowOf(a).getNextStartedActivity().getDataString());

		ShadowAlertDialog.reset();
		// Once the installed versionCode is raised to 2, the same check must show no dialog.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		UpdateChecker.checkForDialog(a, "http://api.update.example:8080/ilesson-service/update/update-guoxue.json");
		long end = System.currentTimeMillis() + 1500;
		// Loop.until on a clock condition serves as a wait of about 1.5 seconds, long enough for a
		// late answer to raise a dialog.
		Loop.until(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainNew a = start();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// One full press only shows a warning and keeps the screen open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
		// A second key down within two seconds finishes the activity without waiting for the key
		// up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
