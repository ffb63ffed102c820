/*
 * Robolectric tests of the download list, run against the local Server. Rows taken from the
 * database are started, paused, resumed, failed and extracted through their buttons. A zip entry
 * that climbs out of its folder must be refused, and repeated size checks must not pile up open
 * sockets. The first test swaps MainNew's static listener list by reflection to record which item
 * a finished download reports.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.DownloadTool;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.ZipTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Server;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/** Loop.until with room for the first answers of a fresh sandbox, which load many classes. */
	static boolean waitFor(BooleanSupplier condition) {
		// The second Loop.until runs only when the first returns false, which doubles the wait for
		// a slow first answer.
		return Loop.until(condition) || Loop.until(condition);
	}

	private static LocalResource row(DBUtils db, int item, String url, boolean pause, boolean extracted) {
		LocalResource r = new LocalResource();
		r.setItem(item);
		r.setName(url.substring(url.lastIndexOf('/') + 1));
		r.setUrl(url);
		// The path is the item's resource folder plus the url's last segment with its slash; for
		// example, /download/mingzhuyuedu/xyj.zip gives folder + /xyj.zip.
		r.setPath(FileTool.getDir(RuntimeEnvironment.getApplication(), "/.resource_not_delete_gx/" + FileTool.getDirByItem(item))
				+ url.substring(url.lastIndexOf('/')));
		r.setPause(pause);
		r.setExtracted(extracted);
		db.insert(r);
		return r;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsStartPauseResumeAndShowErrors() throws Exception {
		Server.start();
		final ArrayList<Integer> heard = new ArrayList<Integer>();
		Field f = MainNew.class.getDeclaredField("listeners");
		f.setAccessible(true);
		// The lambda adds each reported item number to heard, and a fresh list replaces any
		// listeners that earlier tests left behind.
		f.set(null, new ArrayList<OnDataChangerListener>(Arrays.asList((OnDataChangerListener) heard::add)));
		DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
		row(db, 5, "/download/mingzhuyuedu/xyj.zip", false, false);
		row(db, 5, "/download/mingzhuyuedu/none.zip", false, false);
		LocalResource part = row(db, 7, "/download/reader_voice/booktest.zip", true, false);
		// This row is already extracted, so the expected count of three rows leaves it off the
		// list.
		row(db, 7, "/download/reader_voice/ywerge.zip", false, true);
		// a download paused after its first 60 bytes
		byte[] zip = Files.readAllBytes(new File(Server.DATA, "shop/d.example/content-service" + part.getUrl()).toPath());
		// The partial file sits at the row's own path, so the resumed download starts from a
		// 60-byte file and must still end in a zip that extracts.
		FileOutputStream out = new FileOutputStream(part.getPath());
		out.write(zip, 0, 60);
		out.close();

		Activity a = Robolectric.buildActivity(DownloadManager.class).setup().get();
		LinearLayout list = (LinearLayout) a.findViewById(R.id.downloads);
		assertEquals(3, list.getChildCount());

		View xyj = list.getChildAt(0);
		xyj.findViewById(R.id.download).performClick();
		// Two quick clicks: the first starts the download and the second pauses it before it
		// finishes.
		xyj.findViewById(R.id.download).performClick();
		assertTrue(waitFor(() -> "已暂停".equals(text(xyj, R.id.state))));
		assertTrue(db.queryShowing(0, 0).get(0).isPause());
		assertEquals("继续", text(xyj, R.id.download));
		xyj.findViewById(R.id.download).performClick();
		assertTrue(waitFor(() -> "已完成".equals(text(xyj, R.id.state))));
		String path = db.queryExtractByUrl(5, "/download/mingzhuyuedu/xyj.zip").getPath();
		assertTrue(path.endsWith("/reader/xyj/"));
		assertTrue(new File(path, "xyj.txt").exists());
		// One finished reader download raises count_reader from 0 to 1, and the listener hears
		// item 5 exactly once.
		assertEquals(1, a.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("count_reader", 0));
		assertEquals(Arrays.asList(5), heard);

		View none = list.getChildAt(1);
		none.findViewById(R.id.download).performClick();
		assertTrue(waitFor(() -> "重试".equals(text(none, R.id.download))));
		assertEquals("下载失败！", text(none, R.id.state));
		// The toast carries the full url, with the host and service prefix joined to the row's
		// relative url.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不能访问URL:http://d.example/content-service/download/mingzhuyuedu/none.zip"));

		View resumed = list.getChildAt(2);
		assertEquals("继续", text(resumed, R.id.download));
		resumed.findViewById(R.id.download).performClick();
		assertTrue(waitFor(() -> "已完成".equals(text(resumed, R.id.state))));
		assertTrue(new File(db.queryExtractByUrl(7, part.getUrl()).getPath(), "1.png").exists());
		// Each download that finishes or fails leaves downloadTools, so it is empty once all three
		// rows are done.
		assertTrue(DownloadManager.downloadTools.isEmpty());
	}

	@Test
	public void zipToolRefusesAnEntryOutsideItsFolder() throws IOException {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File zip = new File(dir, "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name climbs one level above the target folder, and unzip must reject it with
		// an IOException.
		out.putNextEntry(new ZipEntry("../evil.txt"));
		out.write(1);
		out.close();
		try {
			new ZipTool().unzip(zip.getPath(), new File(dir, "out").getPath());
			fail();
		} catch (IOException e) {
			// Had the entry been written, evil.txt would sit in dir itself, next to out.
			assertFalse(new File(dir, "evil.txt").exists());
		}
	}

	/** Sockets this process holds open, read from /proc. */
	private static int sockets() {
		int n = 0;
		// This works only where /proc exists, as on Linux; each descriptor is a link, and socket
		// links read as socket:[inode].
		for (File f : new File("/proc/self/fd").listFiles()) {
			try {
				n += Files.readSymbolicLink(f.toPath()).toString().startsWith("socket:") ? 1 : 0;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return n;
	}

	@Test
	public void sizeCheckLeavesNoConnectionOpen() throws Exception {
		Server.start();
		LocalResource r = new LocalResource();
		r.setUrl("/download/mingzhuyuedu/xyj.zip");
		Method getSize = DownloadTool.class.getDeclaredMethod("getSize");
		getSize.setAccessible(true);
		DownloadTool tool = new DownloadTool(null, r);
		int before = sockets();
		for (int i = 0; i < 10; i++)
			getSize.invoke(tool);
		// Ten calls that each left one connection open would add ten sockets; a margin of five
		// still allows a few unrelated ones.
		assertTrue(sockets() < before + 5);
	}
}
