package cm.nate.ilesson.entity;

/** A chapter of a book.json unit: {"index":1,"title":..}. */
public class Chapter {

	private int index;
	private String title;

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}
}
