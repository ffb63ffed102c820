package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;

/**
 * A book folder's reader: its name, cover and menu.
 */
public abstract class BaseParser {

	public abstract String getBookName();

	public abstract String getBookCoverPath();

	public abstract BookMenu getBookMenu();
}
