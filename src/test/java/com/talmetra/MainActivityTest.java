/*
 * Opens MainActivity and waits for its online video list. It checks the list has three items and
 * that the list's source was saved to a non-empty local file. It then checks that clicking the
 * first item starts Player on that video's address.
 */
package com.talmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cm.nate.ilesson.gx.R;

import com.talmetra.activity.Player;
import com.talmetra.utils.Constant;
import com.talmetra.utils.FileUtils;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Server;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	@Test
	public void listsOnlineVideosAndPlaysOne() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.online_list);
		// The adapter is set only once the list has loaded, so waiting for it waits for the data.
		assertTrue(Loop.until(() -> list.getAdapter() != null));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("三年级英语 Unit 1 Hello", list.getAdapter().getItem(0).toString());
		// Besides filling the list, the screen writes what it fetched into
		// FileUtils.getLocalDir().
		assertTrue(new File(FileUtils.getLocalDir(), Constant.UPDATE_JSONFILE_NAME).length() > 0);

		// The expected path has its space encoded as %20.
		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Player.class.getName(), play.getComponent().getClassName());
		assertEquals("http://d.download-host.example/ilesson-service/video/pep3a%20unit1.mp4", play.getStringExtra("path"));
	}
}
