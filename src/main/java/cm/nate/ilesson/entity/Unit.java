/*
 * Holds one book.json unit, filled only by parsing since it has no setters; chapters is null if
 * the JSON omits it.
 */
package cm.nate.ilesson.entity;

import java.util.ArrayList;

/** A unit of book.json: {"index":1,"name":..,"chapters":[Chapter,..]}. */
public class Unit {

	private int index;
	private String name;
	private ArrayList<Chapter> chapters;

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}
}
