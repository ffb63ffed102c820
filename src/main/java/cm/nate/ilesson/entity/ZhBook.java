package cm.nate.ilesson.entity;

import java.util.ArrayList;

/** A Chinese book as book.json holds it: {"name":..,"units":[Unit,..]}. */
public class ZhBook {

	private String name;
	private ArrayList<Unit> units;

	public String getName() {
		return name;
	}

	public ArrayList<Unit> getUnits() {
		return units;
	}
}
