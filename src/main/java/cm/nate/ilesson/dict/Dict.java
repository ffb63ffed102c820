package cm.nate.ilesson.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary entry: the word, its phonetics ({text, audio url}), part of speech, meaning and
 * example sentences ({original, translation}). No meaning means the word was not found.
 */
public class Dict {

	String key;
	String pos;
	String acceptation;
	List<String[]> ps = new ArrayList<String[]>();
	List<String[]> sent = new ArrayList<String[]>();

	public String getKey() {
		return key;
	}

	public String getPos() {
		return pos;
	}

	public String getAcceptation() {
		return acceptation;
	}

	public List<String[]> getPs() {
		return ps;
	}

	public List<String[]> getSent() {
		return sent;
	}

	@Override
	public String toString() {
		return key + " " + pos + " " + acceptation;
	}
}
