/*
 * Pulls a Dict out of an XML stream in one pass, filling fields as start tags arrive and skipping
 * unknown tags. The stream is closed on every path. A malformed document surfaces as an
 * IOException with the parse error as its cause.
 */
package cm.nate.ilesson.dict;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the iciba dictionary answer: <dict><key/>(<ps/><pron/>)*(<pos/><acceptation/>)*
 * (<sent><orig/><trans/></sent>)*</dict>.
 */
public class DictService {

	public Dict getDict(InputStream in) throws IOException {
		Dict dict = new Dict();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// The sentence being filled; orig and trans tags that come before any sent tag are
			// dropped.
			String[] sent = null;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG)
					continue;
				String name = parser.getName();
				if ("sent".equals(name)) {
					sent = new String[2];
					dict.sent.add(sent);
				} else if ("key".equals(name)) {
					dict.key = text(parser);
				} else if ("ps".equals(name)) {
					dict.ps.add(new String[] { text(parser), null });
				} else if ("pron".equals(name) && !dict.ps.isEmpty()) {
					dict.ps.get(dict.ps.size() - 1)[1] = text(parser);
				} else if ("pos".equals(name)) {
					// Repeated pos tags are joined with spaces and acceptation tags with newlines:
					// "n." then "v." gives "n. v.".
					dict.pos = join(dict.pos, text(parser), " ");
				} else if ("acceptation".equals(name)) {
					dict.acceptation = join(dict.acceptation, text(parser), "\n");
				} else if ("orig".equals(name) && sent != null) {
					sent[0] = text(parser);
				} else if ("trans".equals(name) && sent != null) {
					sent[1] = text(parser);
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
		return dict;
	}

	private static String text(XmlPullParser parser) throws XmlPullParserException, IOException {
		return parser.nextText().trim();
	}

	private static String join(String a, String b, String sep) {
		return a == null ? b : a + sep + b;
	}
}
