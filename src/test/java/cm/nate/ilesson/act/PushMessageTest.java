/*
 * Robolectric tests for push messages. The first test broadcasts push intents and follows them
 * into listener notifications, the count_message value in the "config" preferences, and the
 * PushMessage list. The second seeds the database through PushDBUtils and checks listing, opening
 * and deleting. Type 0 messages appear on the first pager page and type 1 on the second.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.db.PushDBUtils;
import cm.nate.ilesson.entity.Message;
import cm.nate.ilesson.gx.R;

import com.baidu.android.pushservice.PushConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	/**
	 * Inserts straight into the database, skipping the broadcast path; type chooses which pager
	 * page lists the message.
	 */
	static void store(int type, String title, String content, String extra) {
		Message m = new Message();
		m.setType(type);
		m.setTitle(title);
		m.setContent(content);
		m.setExtra(extra);
		new PushDBUtils(RuntimeEnvironment.getApplication()).insert(m);
	}

	/**
	 * getView with a null convertView inflates a fresh row, so the text can be read without the
	 * list laying out its children.
	 */
	static String text(ListView list, int pos) {
		View item = list.getAdapter().getView(pos, null, list);
		return ((TextView) item.findViewById(R.id.push_item_text2)).getText().toString();
	}

	/**
	 * The decor view is measured and laid out at an exact 480×800 so the ViewPager adds its page
	 * views; callers then reach the first list through getChildAt(0).
	 */
	static PushMessage open() {
		PushMessage a = Robolectric.buildActivity(PushMessage.class).setup().get();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return a;
	}

	/**
	 * Calls the long-click listener directly, confirms with the newest dialog's positive button,
	 * then idles the main looper so queued work runs before counts are checked.
	 */
	static void delete(ListView list, int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * MainNew's static listeners field is replaced by reflection with one recorder, so every value
	 * it is notified with lands in heard.
	 */
	@Test
	public void pushedMessagesAreStoredCountedAndUncountedOnDelete() throws Exception {
		ArrayList<Integer> heard = new ArrayList<Integer>();
		Field f = MainNew.class.getDeclaredField("listeners");
		f.setAccessible(true);
		f.set(null, new ArrayList<OnDataChangerListener>(Arrays.asList((OnDataChangerListener) heard::add)));
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The first push carries a title and a custom JSON url; the second carries only content.
		app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_TITLE, "新课").putExtra(PushConstants.EXTRA_CONTENT, "新课上线")
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"url\":\"http://d.example/news.html\"}"));
		app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_CONTENT, "明天放假"));
		shadowOf(Looper.getMainLooper()).idle();
		// Each received push notifies the listeners with 11 and raises count_message by one.
		assertEquals(Arrays.asList(11, 11), heard);
		assertEquals(2, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("count_message", 0));

		PushMessage a = open();
		ListView list = (ListView) ((ViewPager) a.findViewById(R.id.push_pager)).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		// The newest message is listed first, so row 0 is the second push.
		assertEquals("明天放假", text(list, 0));
		list.performItemClick(null, 1, 1);
		assertEquals("http://d.example/news.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		// Deleting lowers count_message to 1 and notifies the listeners with 11 once more.
		delete(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("count_message", 0));
		assertEquals(Arrays.asList(11, 11, 11), heard);
	}

	/**
	 * Two of the three stored messages are type 0; the one stored later, with the url extra, is
	 * listed first.
	 */
	@Test
	public void listsOpensShowsAndDeletesMessages() {
		store(0, "通知", "明天放假", null);
		store(0, null, "新课上线", "{\"url\":\"http://d.example/news.html\"}");
		store(1, "内部", "内部消息", null);
		PushMessage a = open();
		ViewPager pager = (ViewPager) a.findViewById(R.id.push_pager);
		ListView list = (ListView) pager.getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新课上线", text(list, 0));
		assertEquals("明天放假", text(list, 1));

		// A message whose extra holds a url opens MyWebView with that url and flag_click set to
		// true.
		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://d.example/news.html", web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("flag_click", false));

		// A message without a url is shown in the activity's own content panel.
		list.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, a.content_show_container.getVisibility());
		assertEquals("明天放假", a.content_show.getText().toString().trim());

		// Deleting removes the row from both the list and the database.
		delete(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("明天放假", text(list, 0));
		assertEquals(1, new PushDBUtils(a).queryByType(0).size());

		pager.setCurrentItem(1);
		assertEquals("内部消息", text(list, 0));
	}
}
