/*
 * Covers login, registration and the talk list for one article on the Robolectric runner. Login
 * state lives in the "config" preferences under "gx_user", which user() reads. Any activity can
 * see it: a Login run by the test makes a separate GxTalkList count as logged in. The talk test
 * loads, refreshes, sends a text-and-photo message and reopens the list. It reuses GxListsTest's
 * row helpers, whose count leaves out one header and one footer. The last test checks
 * MyArrayList's ordering when items are added in front.
 */
package cm.nate.ilesson.gx;

import static cm.nate.ilesson.gx.GxListsTest.height;
import static cm.nate.ilesson.gx.GxListsTest.rows;
import static cm.nate.ilesson.gx.GxListsTest.text;
import static cm.nate.ilesson.gx.GxListsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.utils.MyArrayList;

import cn.sharesdk.framework.ShareSDK;

import com.talmetra.net.BaseHttp;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class GxTalkTest {
	@BeforeClass
	public static void server() throws Exception {
		standin.Server.start();
	}

	/**
	 * Null means no one has logged in yet in this sandbox.
	 */
	private static String user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("gx_user", null);
	}

	/**
	 * Fills the phone and password fields, then presses commit, for both Login and Register
	 * screens.
	 */
	private static void enter(Activity a, String phone, String pwd) {
		((TextView) a.findViewById(R.id.phone)).setText(phone);
		((TextView) a.findViewById(R.id.pwd)).setText(pwd);
		a.findViewById(R.id.commit).performClick();
	}

	private static Login login() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	private static GxTalkList talk() {
		// Opens the talk list for item "1"; each call builds a new activity.
		Intent it = new Intent().putExtra("id", "1").putExtra("title", "读《三字经》有感");
		return Robolectric.buildActivity(GxTalkList.class, it).setup().get();
	}

	@Test
	public void loginChecksPasswordsAndThirdParty() {
		Login login = login();
		// An 11-digit number that the screen rejects, a password of only 3 characters, then a
		// well-formed pair the server refuses.
		enter(login, "12345678901", "123456");
		assertEquals("手机号码输入不正确！", ShadowToast.getTextOfLatestToast());
		enter(login, "13800138000", "123");
		assertEquals("密码格式不正确！", ShadowToast.getTextOfLatestToast());
		enter(login, "13800138000", "654321");
		// The result is ignored: it only gives the refused login time to answer, and the screen
		// must still be open afterwards.
		Loop.until(() -> login.isFinishing());
		assertFalse(login.isFinishing());
		assertNull(user());

		// Without a user id in the platform's data the QQ button saves no user.
		login.findViewById(R.id.login_qq).performClick();
		assertNull(user());
		// Filling userID and nickname in the third platform's data lets the same button finish the
		// login and save a user holding that nickname.
		ShareSDK.getPlatformList()[2].getDb().put("userID", "qq-77");
		ShareSDK.getPlatformList()[2].getDb().put("nickname", "小书童");
		login.findViewById(R.id.login_qq).performClick();
		assertTrue(until(() -> login.isFinishing()));
		assertTrue(user().contains("小书童"));
	}

	@Test
	public void registerThenLogin() {
		// A thread-safe list, since the interceptor runs on whatever thread sends the request
		// while the test reads the list.
		List<String> sent = new CopyOnWriteArrayList<String>();
		HttpRequestInterceptor record = (request, context) -> sent.add(request.getRequestLine().toString());
		// The shared client is cast so an interceptor can record every request line the app sends.
		AbstractHttpClient http = (AbstractHttpClient) BaseHttp.client().getHttpClient();
		http.addRequestInterceptor(record);
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		// A 7-digit number is rejected before any request.
		enter(register, "1380013", "gxpass1");
		assertEquals("手机号码输入不正确！", ShadowToast.getTextOfLatestToast());
		// A valid registration finishes the screen and opens Login.
		enter(register, "13600001111", "gxpass1");
		assertTrue(until(() -> register.isFinishing()));
		assertEquals(Login.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		Login login = login();
		enter(login, "13600001111", "gxpass1");
		assertTrue(until(() -> login.isFinishing()));
		assertTrue(user().contains("用户1111"));
		// Removed by the lambda's class so later tests send through a client that records nothing.
		http.removeRequestInterceptorByClass(record.getClass());
		// the password goes in the form body, not the URL
		assertEquals(2, sent.size());
		// Exactly two requests, one for registration and one for login; each request line must be
		// a POST and hold no password field.
		for (String line : sent) {
			assertTrue(line, line.startsWith("POST ") && !line.contains("passwd"));
		}
	}

	@Test
	public void talkLoadsListensSendsAndReloads() {
		GxTalkList listener = talk();
		ListView list = (ListView) listener.findViewById(R.id.list);
		// The first load gives 10 rows, numbered 1 to 10 after the header.
		assertTrue(until(() -> rows(list) == 10));
		// loading more is off: its footer stays hidden
		assertEquals(0, height(list, 11));
		assertEquals("我家孩子已经会背前四句了。", text(list, 1, R.id.msg));
		// A refresh adds 2 rows; row 1 now shows a different message, so the added ones go before
		// the old.
		listener.onRefresh();
		assertTrue(until(() -> rows(list) == 12));
		assertEquals("沙发！", text(list, 1, R.id.msg));

		GxTalkList sender = talk();
		// Before login, commit sends the user to Login instead of sending.
		sender.findViewById(R.id.commit).performClick();
		assertEquals(Login.class.getName(), shadowOf(sender).getNextStartedActivity().getComponent().getClassName());
		Login login = login();
		enter(login, "13800138000", "123456");
		assertTrue(until(() -> login.isFinishing()));
		// The login made in a separate Login activity is seen by this screen through the shared
		// preferences.
		assertTrue(sender.checkLogin());
		sender.findViewById(R.id.commit).performClick();
		// Logged in but with no text, commit only warns.
		assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());

		((TextView) sender.findViewById(R.id.content)).setText("一起背书");
		// Opens the media panel, then the camera button, whose started intent is answered with
		// RESULT_OK and an 8 by 8 bitmap under "data".
		sender.findViewById(R.id.btn_reply_media).performClick();
		sender.findViewById(R.id.btn_reply_shot).performClick();
		Intent shot = shadowOf(sender).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(sender).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		sender.findViewById(R.id.commit).performClick();
		// Lets 100 ms of main-thread work run. Then up to three rounds each advance the clock 5
		// seconds and wait, stopping once the sent row makes 13.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < 3 && rows(list) < 13; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			until(() -> rows(list) == 13);
		}
		// The new last row shows the sent text with its photo view visible.
		View row = list.getAdapter().getView(13, null, list);
		assertEquals("一起背书", ((TextView) row.findViewById(R.id.msg)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.photo).getVisibility());

		// A fresh list for the same item loads 10 rows again; the last, row 10, is drawn in the
		// own-message container with the text just sent.
		GxTalkList reload = talk();
		ListView again = (ListView) reload.findViewById(R.id.list);
		assertTrue(until(() -> rows(again) == 10));
		View mine = again.getAdapter().getView(10, null, again).findViewById(R.id.container_me);
		assertEquals("一起背书", ((TextView) mine.findViewById(R.id.msg)).getText().toString());
	}

	@Test
	public void talkListKeepsOlderMessagesFirst() {
		MyArrayList<String> l = new MyArrayList<String>();
		l.add("c");
		// Adds ["b", "a"] in front of ["c"] and gets a, b, c: the added items end up in reverse
		// order before the existing ones.
		l.addHeaderAll(Arrays.asList("b", "a"));
		assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<String>(l));
		l.remove("b");
		assertEquals(Arrays.asList("a", "c"), new ArrayList<String>(l));
		l.clear();
		assertEquals(0, l.size());
	}
}
