/*
 * Checks the book parsers on files written into a temporary folder. EnglishParser's private toInt
 * turns bad text into 1, and a folder without a config has no book name. MathParser reads its
 * chapters from a JSON list.
 */
package cm.nate.ilesson.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cm.nate.ilesson.entity.BookMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes one UTF-8 file into a new empty folder and returns the folder's path, which the
	 * parsers take.
	 */
	private String folder(String file, String text) throws Exception {
		File dir = tmp.newFolder();
		FileOutputStream out = new FileOutputStream(new File(dir, file));
		out.write(text.getBytes("UTF-8"));
		out.close();
		return dir.getPath();
	}

	@Test
	public void englishToIntGivesOneForBadText() throws Exception {
		EnglishParser parser = new EnglishParser(folder("config.xml", "<config><name>B</name></config>"));
		// ConfigHandler is an inner class, so it needs the parser instance; its private toInt is
		// reached by reflection.
		Object handler = parser.new ConfigHandler();
		Method toInt = handler.getClass().getDeclaredMethod("toInt", String.class);
		toInt.setAccessible(true);
		// "12" parses to 12, while "12a" and the empty string both fall back to 1.
		assertEquals(12, toInt.invoke(handler, "12"));
		assertEquals(1, toInt.invoke(handler, "12a"));
		assertEquals(1, toInt.invoke(handler, ""));
	}

	@Test
	public void mathChaptersFromJson() throws Exception {
		// Two named chapters. The cover path is the folder plus "/book.png", and getChapter(1)
		// matches the menu's second item.
		String path = folder("math.json", "[{\"name\":\"数一数\"},{\"name\":\"认识图形\"}]");
		MathParser parser = new MathParser(path, "数学");
		BookMenu menu = parser.getBookMenu();
		assertEquals(path + "/book.png", parser.getBookCoverPath());
		assertEquals(2, menu.getItem().size());
		assertEquals("认识图形", menu.getItem().get(1).getName());
		assertEquals("认识图形", parser.getChapter(1).getName());
	}

	@Test
	public void englishWithoutConfigHasNoName() throws Exception {
		// An empty folder has no config.xml, so the name stays null.
		assertNull(new EnglishParser(tmp.newFolder().getPath()).getBookName());
	}
}
