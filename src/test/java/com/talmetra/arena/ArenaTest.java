/*
 * Exercises the quiz arena on the Robolectric runner. It covers the subject menu and where each
 * subject leads, and the grade and volume picker with the extras it passes on. It plays scored
 * games up to a rank, then pages through the daily poem. It also checks the poem quiz's scoring
 * per chance and its timeout. Right answers are found by matching the shown question against the
 * question file read once from Server, and ASW maps an answer letter's offset to its button.
 * Private state of PoemExciseFragment is read and set through reflection.
 */
package com.talmetra.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmetra.arena.fragment.PoemExciseFragment;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.tools.StrUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Server;
import testsupport.Launcher;
import testsupport.Loop;

@RunWith(RobolectricTestRunner.class)
public class ArenaTest {
	/**
	 * Ordered A to D, so an answer's offset from 'A' indexes its button.
	 */
	private static final int[] ASW = { R.id.aswA, R.id.aswB, R.id.aswC, R.id.aswD };
	private static JsonArray questions;

	@BeforeClass
	public static void startServer() throws Exception {
		Server.start();
		// Parsed once for the class; right() searches it for every question shown.
		questions = JsonParser.parseString(Server.read("arena/questions.json")).getAsJsonArray();
	}

	/** Loop.until with room for a fresh sandbox, which loads many classes before its first answer shows. */
	private static boolean answered(BooleanSupplier condition) {
		return Loop.until(condition) || Loop.until(condition) || Loop.until(condition);
	}

	/** The index (A=0) of the right answer to the question shown in the view. */
	private static int right(View root, int textId) {
		// Matches by suffix, since the shown text may carry a prefix such as "1/3 ". An answer "C"
		// gives 2; an empty text or an unmatched question throws.
		String shown = ((TextView) root.findViewById(textId)).getText().toString();
		for (JsonElement e : questions) {
			JsonObject q = e.getAsJsonObject();
			if (!shown.isEmpty() && shown.endsWith(q.get("questionDetail").getAsString())) {
				return q.get("itemAnswer").getAsString().charAt(0) - 'A';
			}
		}
		throw new AssertionError("not a stand-in question: " + shown);
	}

	/** Answers the excise's question after wrongTimes wrong answers (three use up its chances). */
	private static void answer(View root, int wrongTimes) {
		int right = right(root, R.id.questiontext);
		for (int i = 0; i < wrongTimes; i++) {
			// (right + 1) % 4 always picks a wrong button, wrapping D to A.
			root.findViewById(ASW[(right + 1) % 4]).performClick();
		}
		// Three wrong answers use up the question, so the right one is pressed only for fewer.
		if (wrongTimes < 3) {
			root.findViewById(ASW[right]).performClick();
		}
		Loop.until(() -> true);
	}

	private static Intent subject(int id, String name) {
		// ItemModel's CREATOR reads an int and then a string, so they are written in that order
		// and the position is reset to 0 before reading.
		Parcel p = Parcel.obtain();
		p.writeInt(id);
		p.writeString(name);
		p.setDataPosition(0);
		Bundle bundle = new Bundle();
		bundle.putParcelable("LEITAI_ITEM_MODEL", ItemModel.CREATOR.createFromParcel(p));
		// The model goes in a Bundle, and that Bundle goes in the intent, both under the same key.
		return new Intent().putExtra("LEITAI_ITEM_MODEL", bundle);
	}

	@Test
	public void menuOpensArenasAndUserSelectPicksGradeAndVolume() throws Exception {
		Activity menu = Launcher.start("擂台");
		assertTrue(answered(() -> menu.findViewById(R.id.menuView) != null));
		GridView grid = (GridView) menu.findViewById(R.id.menuView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((ItemModel) grid.getItemAtPosition(i)).getSubjectName());
		}
		// 科学 has no questions on the stand-in
		assertEquals(Arrays.asList("语文", "数学", "英语", "古诗", "成语", "歇后语", "百科"), names);
		// Positions 0 to 2 open the picker, 3 the poem game and 4 to 6 the game itself; the
		// intents for positions 2 and 3 are kept for later.
		String[] opens = { "UserSelectActivity_", "UserSelectActivity_", "UserSelectActivity_",
				"PoemGamingActivity_", "GamingActivity_", "GamingActivity_", "GamingActivity_" };
		Intent english = null, poem = null;
		for (int i = 0; i < opens.length; i++) {
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals("com.talmetra.arena." + opens[i], next.getComponent().getClassName());
			english = i == 2 ? next : english;
			poem = i == 3 ? next : poem;
		}
		// the poem's arena is today's poem, whose last page is its game
		Activity poemGaming = Robolectric.buildActivity(PoemGamingActivity_.class, poem).setup().get();
		assertEquals(PoemActivity_.class.getName(), shadowOf(poemGaming).getNextStartedActivity().getComponent().getClassName());
		Activity select = Robolectric.buildActivity(UserSelectActivity_.class, english).setup().get();
		// Each pair is a field to press and the dialog row to pick; picking closes the dialog.
		int[][] picks = { { R.id.gradeText, 2 }, { R.id.volumeText, 1 } };
		for (int[] pick : picks) {
			select.findViewById(pick[0]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((ListView) dialog.findViewById(R.id.classNameListView)).performItemClick(null, pick[1], pick[1]);
			assertTrue(!dialog.isShowing());
		}
		// Grade row 2 shows "三年级" and becomes grade 3; volume row 1 becomes volume 2; the subject
		// id 3 is passed through.
		assertEquals("三年级", ((TextView) select.findViewById(R.id.gradeText)).getText().toString());
		select.findViewById(R.id.startGame).performClick();
		Intent game = shadowOf(select).getNextStartedActivity();
		assertEquals(GamingActivity_.class.getName(), game.getComponent().getClassName());
		assertEquals(3, game.getIntExtra("grade", 0));
		assertEquals(2, game.getIntExtra("volume", 0));
		assertEquals(3, ((ItemModel) game.getBundleExtra("LEITAI_ITEM_MODEL").getParcelable("LEITAI_ITEM_MODEL")).getSubjectID());
	}

	private static String play(Intent intent, int wrongAt) {
		Activity a = Robolectric.buildActivity(GamingActivity_.class, intent).setup().get();
		TextView question = (TextView) a.findViewById(R.id.questionText), score = (TextView) a.findViewById(R.id.scoreText);
		// A non-empty score text shows the first question has loaded.
		assertTrue(answered(() -> score.getText().length() > 0));
		String first = question.getText().toString();
		// The first text starts "1/n ", so "1/3 ..." gives n = 3; this reads n only when the
		// leading number is one digit.
		int n = Integer.parseInt(first.substring(2, first.indexOf(' ')));
		for (int i = 0; i < n; i++) {
			assertTrue(question.getText().toString().startsWith(i + 1 + "/" + n + " "));
			View root = a.getWindow().getDecorView();
			// On the wrongAt question the offset of 1 presses a wrong button; -1 means no wrong
			// answer.
			root.findViewById(ASW[(right(root, R.id.questionText) + (i == wrongAt ? 1 : 0)) % 4]).performClick();
		}
		// Returns the final score line once it holds the rank.
		assertTrue(answered(() -> score.getText().toString().contains("排名")));
		return score.getText().toString();
	}

	@Test
	public void gamingScoresAndShowsRank() {
		// 成语 (11) from GetCDayServlet, 3 questions, the first answered wrong; stand-in best of 101 is 30
		assertEquals("得分：20，排名：第2名", play(subject(11, "成语"), 0));
		// 英语, grade 3, volume 1 from QuestionServlet: 2 questions, all right; nobody else scored
		Intent english = subject(3, "英语").putExtra("grade", 3).putExtra("volume", 1);
		// Two right answers score 20, like two of three in the idiom game, so each right answer is
		// worth 10.
		assertEquals("得分：20，排名：第1名", play(english, -1));
	}

	@Test
	public void poemActivityShowsTodaysPoemInFivePages() {
		ActivityController<PoemActivity_> c = Robolectric.buildActivity(PoemActivity_.class).setup();
		PoemActivity_ a = c.get();
		assertTrue(answered(() -> a.getmPoemEntry() != null));
		PoemEntry poem = a.getmPoemEntry();
		// The expected texts use the same conversions as the screen: HTML for the body, and ToDBC
		// for translation, notes and resume.
		String[] shown = { Html.fromHtml(poem.getmPoemBody().getContent()).toString(),
				StrUtils.ToDBC(poem.getmPoemBody().getTranslation()), poem.getmPoemBody().getComment(),
				StrUtils.ToDBC(poem.getmPoemAuthor().getResume()) };
		// Pages 2 and 3 both show their text in a view with the commentView id.
		int[] ids = { R.id.poemContent, R.id.translView, R.id.commentView, R.id.commentView };
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i], ((TextView) page(a, i).getView().findViewById(ids[i])).getText().toString());
		}
		assertEquals(StrUtils.ToDBC(poem.getmPoemBody().getNotes()),
				((TextView) page(a, 1).getView().findViewById(R.id.detailView)).getText().toString());
		// The fifth page is the poem quiz.
		assertTrue(page(a, 4) instanceof PoemExciseFragment);
		c.pause().stop().destroy();
	}

	private static Fragment page(PoemActivity_ a, int position) {
		((android.support.v4.view.ViewPager) a.findViewById(R.id.poemPager)).setCurrentItem(position);
		Loop.until(() -> a.getSupportFragmentManager().findFragmentByTag(tag(position)) != null);
		return a.getSupportFragmentManager().findFragmentByTag(tag(position));
	}

	private static String tag(int position) {
		return "android:switcher:" + R.id.poemPager + ":" + position;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void poemExciseScoresOverChancesAndTimesOut() throws Exception {
		ActivityController<PoemActivity_> c = Robolectric.buildActivity(PoemActivity_.class).setup();
		assertTrue(answered(() -> c.get().getmPoemEntry() != null));
		Fragment excise = page(c.get(), 4);
		View root = excise.getView();
		assertTrue(answered(() -> ((TextView) root.findViewById(R.id.questiontext)).getText().length() > 0));
		// right at the first, second, third chance, then three wrong: 10 + 8 + 5 + 0, then six right
		int[] wrongs = { 0, 1, 2, 3, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < 10; i++) {
			answer(root, wrongs[i]);
			if (i == 3) {
				// After four questions 10 + 8 + 5 + 0 = 23, and the counter shows question 5.
				assertEquals(23, field("mAllScore").getInt(excise));
				assertEquals("5", ((TextView) root.findViewById(R.id.questionNumber)).getText().toString());
			}
		}
		// Six more right answers add 60, giving 83, and the end dialog's message follows from that
		// score.
		assertEquals(83, field("mAllScore").getInt(excise));
		assertEquals("您打擂成绩差强人意，是否再来", click(AlertDialog.BUTTON_POSITIVE));
		// the timer ticks each second and times out at 50
		field("progressBarValue").setInt(excise, 50);
		assertTrue(Loop.until(() -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("时间已到")));
		click(AlertDialog.BUTTON_POSITIVE);
		// Confirming restarts the round with the timer below 50; ten right answers then give the
		// full 100.
		assertTrue(field("progressBarValue").getInt(excise) < 50);
		for (int i = 0; i < 10; i++) {
			answer(root, 0);
		}
		assertEquals(100, field("mAllScore").getInt(excise));
		assertEquals("好塞雷啊，你太棒了!", message(ShadowAlertDialog.getLatestAlertDialog()));
		c.pause().stop().destroy();
	}

	/** Clicks a button of the dialog showing; returns its message. */
	private static String click(int button) {
		// Clicks a button on the latest dialog, then reads that dialog's message after the click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Loop.until(() -> true);
		return message(dialog);
	}

	private static Field field(String name) throws Exception {
		// Opens a private field of PoemExciseFragment for reading and writing.
		Field field = PoemExciseFragment.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
