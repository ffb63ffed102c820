package cm.nate.ilesson.entity;

/** One chapter of math.json, a list of {"name":..}. */
public class MathChapter {

	private String name;

	public String getName() {
		return name;
	}
}
