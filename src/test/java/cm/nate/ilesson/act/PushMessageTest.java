package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.db.PushDBUtils;
import cm.nate.ilesson.entity.Message;
import cm.nate.ilesson.gx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	static void store(int type, String title, String content, String extra) {
		Message m = new Message();
		m.setType(type);
		m.setTitle(title);
		m.setContent(content);
		m.setExtra(extra);
		new PushDBUtils(RuntimeEnvironment.getApplication()).insert(m);
	}

	static String text(ListView list, int pos) {
		View item = list.getAdapter().getView(pos, null, list);
		return ((TextView) item.findViewById(R.id.push_item_text2)).getText().toString();
	}

	@Test
	public void listsOpensShowsAndDeletesMessages() {
		store(0, "通知", "明天放假", null);
		store(0, null, "新课上线", "{\"url\":\"http://d.example/news.html\"}");
		store(1, "内部", "内部消息", null);
		PushMessage a = Robolectric.buildActivity(PushMessage.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.push_pager);
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		ListView list = (ListView) pager.getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新课上线", text(list, 0));
		assertEquals("明天放假", text(list, 1));

		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://d.example/news.html", web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("flag_click", false));

		list.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, a.content_show_container.getVisibility());
		assertEquals("明天放假", a.content_show.getText().toString().trim());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("明天放假", text(list, 0));
		assertEquals(1, new PushDBUtils(a).queryByType(0).size());

		pager.setCurrentItem(1);
		assertEquals("内部消息", text(list, 0));
	}
}
