/*
 * Holds one saved reading position under a name; position is a long and starts at 0.
 */
package cm.nate.ilesson.reader;

/** One "name;position" entry of a BookMap. */
public class BookEntity {

	private String name;
	private long position;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}
}
