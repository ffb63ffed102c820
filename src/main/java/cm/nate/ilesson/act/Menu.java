/*
 * Builds a read-only table of contents for the book folder given by the "path" extra. onCreate
 * picks a BaseParser subclass by probing the folder's files. It then takes the book name and cover
 * from that parser. Finally it appends one TextView per unit and one per chapter to the units
 * layout. Units are larger and less indented than chapters.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.BookMenu.MenuItem;
import cm.nate.ilesson.entity.BookMenu.MenuItemChild;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.parser.BaseParser;
import cm.nate.ilesson.parser.ChineseParser;
import cm.nate.ilesson.parser.EnglishParser;
import cm.nate.ilesson.parser.MathParser;

import java.io.File;

/**
 * A textbook's name, cover and units with their chapters (extras name, path). The parser is picked
 * by the file the folder holds: config.xml English, book.json Chinese, otherwise math.json.
 */
public class Menu extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_menu);
		String path = getIntent().getStringExtra("path");
		BaseParser parser;
		// The order of the probes settles ties: a folder holding both config.xml and book.json is
		// read as English.
		if (new File(path, "config.xml").exists()) {
			parser = new EnglishParser(path);
		} else if (new File(path, "book.json").exists()) {
			parser = new ChineseParser(path);
		} else {
			parser = new MathParser(path, getIntent().getStringExtra("name"));
		}
		((TextView) findViewById(R.id.menu_name)).setText(parser.getBookName());
		((ImageView) findViewById(R.id.menu_cover)).setImageBitmap(BitmapFactory.decodeFile(parser.getBookCoverPath()));

		LinearLayout units = (LinearLayout) findViewById(R.id.menu_units);
		BookMenu menu = parser.getBookMenu();
		// A missing menu or unit list leaves the name and cover shown but the list empty.
		if (menu == null || menu.getItem() == null) {
			return;
		}
		for (MenuItem item : menu.getItem()) {
			units.addView(makeText(item.getName(), 20, 10));
			if (item.getChapters() != null) {
				for (MenuItemChild child : item.getChapters()) {
					units.addView(makeText(child.getName(), 16, 50));
				}
			}
		}
	}

	/**
	 * The left padding sets the indent: units use 10 px and chapters 50 px, with 10 px on the
	 * other sides; the size is in sp.
	 */
	private TextView makeText(String txt, int size, int left) {
		TextView text = new TextView(this);
		text.setText(txt);
		text.setTextSize(size);
		text.setPadding(left, 10, 10, 10);
		return text;
	}
}
