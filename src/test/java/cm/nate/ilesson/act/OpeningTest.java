/*
 * Robolectric tests that start lesson activities with intent extras pointing at files written into
 * a JUnit temporary folder, then check what each one shows, plays or starts next. The @Before hook
 * gives every simulated media player a 1000 ms duration. It also records each player as it is
 * created, so playing() can inspect the newest one. put() and texts() write the on-disk fixtures
 * and flatten a view group's child texts into one string for comparison. start() turns alternating
 * key and value strings into intent extras.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.AnswerButton;
import cm.nate.ilesson.view.BottomView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest {
	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards, so fixture files from one test
	 * cannot leak into another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled in creation order by the listener set in media(), so the last element is always the
	 * newest player, which playing() relies on.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void media() {
		// Every data source the activities set gets media info, so any path can be prepared and
		// started instead of being rejected by the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
	}

	/**
	 * Creates missing parent directories first, then writes the text as UTF-8; an empty text gives
	 * a zero-byte file, as used for the page images.
	 */
	static File put(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/**
	 * Appends each child's text followed by '|', so children "a" and "b" give "a|b|"; a child that
	 * is not a TextView makes the cast fail.
	 */
	static String texts(ViewGroup g) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++)
			sb.append(((TextView) g.getChildAt(i)).getText()).append('|');
		return sb.toString();
	}

	/**
	 * Extras are read in pairs, so ("name","E","path","/x/") puts name=E and path=/x/; an odd
	 * count throws on the last key. setup() runs create, start and resume before the activity is
	 * returned.
	 */
	private <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2)
			in.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/**
	 * Checks that the newest player was given f's absolute path and is STARTED, and returns it so
	 * callers can check its later state.
	 */
	private ShadowMediaPlayer playing(File f) {
		ShadowMediaPlayer last = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(f.getAbsolutePath()), last.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
		return last;
	}

	/**
	 * Each book folder holds a different descriptor (config.xml, book.json or math.json), and the
	 * menu is expected to read whichever one is present.
	 */
	@Test
	public void menuPicksParserByFile() throws Exception {
		File en = tmp.newFolder("en"), zh = tmp.newFolder("zh"), math = tmp.newFolder("math");
		put(en, "config.xml", "<config><name>PEP English</name><first>2</first><count>60</count>"
				+ "<mulu><item><unit>1. Hello</unit><page>3</page></item><item><unit>2. Colours</unit><page>9</page></item></mulu></config>");
		put(zh, "book.json", "{\"name\":\"语文一上\",\"units\":[{\"index\":1,\"name\":\"第一单元\",\"chapters\":"
				+ "[{\"index\":1,\"title\":\"天地人\"},{\"index\":2,\"title\":\"金木水火土\"}]},{\"index\":2,\"name\":\"第二单元\",\"chapters\":[]}]}");
		put(math, "math.json", "[{\"name\":\"数一数\"},{\"name\":\"比多少\"}]");

		Menu m = start(Menu.class, "name", "E", "path", en.getPath() + "/");
		assertEquals("PEP English", ((TextView) m.findViewById(R.id.menu_name)).getText().toString());
		// "1. Hello" is expected as "1 Hello", so the period after the unit number is dropped.
		assertEquals("1 Hello|2 Colours|", texts((ViewGroup) m.findViewById(R.id.menu_units)));

		m = start(Menu.class, "name", "Z", "path", zh.getPath() + "/");
		assertEquals("语文一上", ((TextView) m.findViewById(R.id.menu_name)).getText().toString());
		// Units and chapters share one flat list; the second unit's empty chapter array adds only
		// its heading.
		assertEquals("第一单元|天地人|金木水火土|第二单元|", texts((ViewGroup) m.findViewById(R.id.menu_units)));

		// math.json has no name field, so the title comes from the name extra.
		m = start(Menu.class, "name", "数学一上", "path", math.getPath() + "/");
		assertEquals("数学一上", ((TextView) m.findViewById(R.id.menu_name)).getText().toString());
		assertEquals("数一数|比多少|", texts((ViewGroup) m.findViewById(R.id.menu_units)));
	}

	/**
	 * Of two .mp3 files and one .txt file, only the audio is listed, and each entry is named
	 * without its extension.
	 */
	@Test
	public void musicPlayerNewPlaysAndStopsEachFile() throws Exception {
		File dir = tmp.newFolder("listen");
		File a = put(dir, "a lesson.mp3", "x"), b = put(dir, "b lesson.mp3", "x");
		put(dir, "notes.txt", "x");
		MusicPlayerNew act = start(MusicPlayerNew.class, "path", dir.getPath(), "name", "听力一");
		assertEquals("听力一", ((TextView) act.findViewById(R.id.music_name)).getText().toString());
		ListView list = (ListView) act.findViewById(R.id.music_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("a lesson", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		// Clicking an item starts a player on that file; clicking another ends the previous player
		// (END) before the next starts, and clicking the playing item again ends its player.
		list.performItemClick(null, 0, 0);
		ShadowMediaPlayer first = playing(a);
		list.performItemClick(null, 1, 1);
		ShadowMediaPlayer second = playing(b);
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		list.performItemClick(null, 1, 1);
		assertEquals(ShadowMediaPlayer.State.END, second.getState());
	}

	/**
	 * Three numbered page images each have matching audio, and the first page's audio should start
	 * on launch.
	 */
	@Test
	public void readerVoiceShowsPagesAndOpensPractice() throws Exception {
		File dir = tmp.newFolder("voice");
		for (int i = 1; i <= 3; i++) {
			put(dir, i + ".png", "");
			put(dir, i + ".mp3", "x");
		}
		ReaderVoice act = start(ReaderVoice.class, "path", dir.getPath());
		BottomView bottom = (BottomView) act.findViewById(R.id.reader_voice_bottom);
		assertEquals(3, bottom.getChildCount());
		playing(new File(dir, "1.mp3"));
		// Three Next clicks from page 1 still leave page 3 playing; wrapping would have reached
		// page 1, so Next stays on the last page.
		act.findViewById(R.id.reader_voice_next).performClick();
		act.findViewById(R.id.reader_voice_next).performClick();
		act.findViewById(R.id.reader_voice_next).performClick();
		playing(new File(dir, "3.mp3"));
		// The bottom indicator marks index 2 (page 3) as current and the earlier pages as visited.
		for (int i = 0; i < 3; i++) {
			int res = shadowOf(((ImageView) bottom.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == 2 ? R.drawable.select_bottom_current : R.drawable.select_bottom_back, res);
		}
		// The practice button is expected to pass the same path extra on to ReaderVoicePractice.
		act.findViewById(R.id.reader_voice_practice).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ReaderVoicePractice.class.getName(), next.getComponent().getClassName());
		assertEquals(dir.getPath(), next.getStringExtra("path"));
	}

	/**
	 * The item string gives one letter label per choice, so child 1 of the first question is
	 * labelled B.
	 */
	@Test
	public void practiceMovesOnAndMarksAnswers() throws Exception {
		File dir = tmp.newFolder("practice");
		put(dir, "practice.json", "[{\"index\":1,\"question\":\"1+1=?\",\"answers\":{\"item\":\"ABC\",\"correct\":\"B\",\"answer\":[\"1\",\"2\",\"3\"]}},"
				+ "{\"index\":2,\"question\":\"2+2=?\",\"answers\":{\"item\":\"AB\",\"correct\":\"A\",\"answer\":[\"4\",\"5\"]}}]");
		ReaderVoicePractice act = start(ReaderVoicePractice.class, "path", dir.getPath());
		ViewGroup buttons = (ViewGroup) act.findViewById(R.id.practice_buttons);
		ViewGroup answers = (ViewGroup) act.findViewById(R.id.practice_answers);
		TextView question = (TextView) act.findViewById(R.id.practice_question);
		assertEquals(2, buttons.getChildCount());
		assertEquals("1+1=?", question.getText().toString());
		assertEquals(3, answers.getChildCount());
		assertEquals("B", ((TextView) answers.getChildAt(1).findViewById(R.id.reader_voice_answer_item)).getText().toString());

		// Choosing B, the correct answer, moves on only after a delay; idling the main looper for
		// 400 ms runs that step, reaching question index 1.
		answers.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(1, act.getCurrent());
		assertEquals("2+2=?", question.getText().toString());
		assertEquals(2, answers.getChildCount());
		// Child 1 of the second question is B while A is correct, so this answer is wrong.
		answers.getChildAt(1).performClick();

		// Committing marks every question: the first is disabled and shows the right mark, and the
		// second shows the reader_voice_answer_corect drawable.
		act.findViewById(R.id.practice_commit).performClick();
		AnswerButton first = (AnswerButton) buttons.getChildAt(0), second = (AnswerButton) buttons.getChildAt(1);
		assertTrue(first.isRight());
		assertFalse(second.isRight());
		assertFalse(first.isEnabled());
		// Child 1 of an AnswerButton is its mark image.
		int mark = shadowOf(((ImageView) first.getChildAt(1)).getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.reader_voice_answer_right, mark);
		mark = shadowOf(((ImageView) second.getChildAt(1)).getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.reader_voice_answer_corect, mark);
	}

	/**
	 * The player should hand the path extra to its VideoView unchanged and start it.
	 */
	@Test
	public void videoPlayerPlaysPath() throws Exception {
		File f = put(tmp.getRoot(), "lesson.mp4", "x");
		com.talmetra.activity.Player act = start(com.talmetra.activity.Player.class, "path", f.getPath());
		ShadowVideoView video = shadowOf((VideoView) act.findViewById(R.id.video_view));
		assertEquals(f.getPath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void fbReaderAndContentShowShowWhatToolsGive() throws Exception {
		File dir = tmp.newFolder("story");
		put(dir, "story.txt", "从前有座山");
		// A bare Activity serves as the host only to capture the intents that the Tools helpers
		// start.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Tools.openInFbReader(host, dir.getPath());
		Intent in = shadowOf(host).getNextStartedActivity();
		FBReader reader = Robolectric.buildActivity(FBReader.class, in).setup().get();
		ViewGroup scroll = (ViewGroup) reader.findViewById(android.R.id.content);
		// The '|' separators are removed so the check holds however many TextViews the story is
		// split across.
		assertEquals("从前有座山", texts((ViewGroup) scroll.getChildAt(0)).replace("|", ""));

		// showContent should start ContentShow carrying the given title and text.
		Tools.showContent(host, "关于", "爱课堂 1.0");
		ContentShow show = Robolectric.buildActivity(ContentShow.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals("关于", ((TextView) show.findViewById(R.id.content_show_title)).getText().toString());
		assertEquals("爱课堂 1.0", ((TextView) show.findViewById(R.id.content_show_text)).getText().toString());
	}

	/**
	 * Both a folder with no .txt file and a path that does not exist must leave nothing started.
	 */
	@Test
	public void fbReaderWithoutBookStartsNothing() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Tools.openInFbReader(host, tmp.newFolder("no txt").getPath());
		Tools.openInFbReader(host, new File(tmp.getRoot(), "missing").getPath());
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
