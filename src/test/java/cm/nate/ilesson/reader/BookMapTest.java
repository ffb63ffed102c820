/*
 * Checks BookMap's text format: "&" separates entries and ";" separates a file name from its
 * number. It covers lookups by name or full path, putting values and writing the map back out.
 */
package cm.nate.ilesson.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookMapTest {

	@Test
	public void parsesPutsGetsAndWritesBack() {
		// "b.txt;x" has a bad number and "c.txt" has none; both read as 0. A full path finds the
		// same entry as its file name.
		BookMap map = new BookMap("a.txt;120&b.txt;x&c.txt", null);
		assertEquals(Long.valueOf(120), map.getValue("/sd/books/a.txt"));
		assertEquals(Long.valueOf(120), map.getValue("a.txt"));
		assertEquals(Long.valueOf(0), map.getValue("b.txt"));
		assertEquals(Long.valueOf(0), map.getValue("c.txt"));
		assertEquals(Long.valueOf(7), new BookMap("d.txt;7", null).getValue("d.txt"));
		assertTrue(new BookMap("", null).isEmpty());

		// Put under a path, read back by name. toString gives text that rebuilds an equal map,
		// with 4 entries giving 4 "&"-separated parts.
		map.putValue("/sd/books/e.txt", 99L);
		assertEquals(Long.valueOf(99), map.getValue("e.txt"));
		BookMap back = new BookMap(map.toString(), null);
		assertEquals(map.map, back.map);
		assertEquals(4, map.toString().split("&").length);
	}

	@Test
	public void emptyMapWritesEmptyText() {
		// An empty map writes the empty string, which in turn parses back to an empty map.
		assertEquals("", new BookMap("", null).toString());
	}
}
