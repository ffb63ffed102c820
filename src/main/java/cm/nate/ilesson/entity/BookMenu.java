/*
 * Plain holder filled by the book parsers. Menu reads the unit list, each unit's name and each
 * chapter's name. start, count, flag_left_right and the index fields can be set but have no
 * getters here.
 */
package cm.nate.ilesson.entity;

import java.util.ArrayList;

/**
 * A book's menu as the parsers build it: its name and page layout, and its units (MenuItem), each
 * with its chapters (MenuItemChild).
 */
public class BookMenu {

	private String name;
	private int start;
	private int count;
	private boolean flag_left_right;
	/**
	 * Null until setItem is called; Menu then shows no units.
	 */
	private ArrayList<MenuItem> item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFlag_left_right(boolean flag_left_right) {
		this.flag_left_right = flag_left_right;
	}

	public ArrayList<MenuItem> getItem() {
		return item;
	}

	public void setItem(ArrayList<MenuItem> item) {
		this.item = item;
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing BookMenu, as in menu.new
	 * MenuItem().
	 */
	public class MenuItem {
		private int index;
		private String name;
		private ArrayList<MenuItemChild> chapters;

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<MenuItemChild> getChapters() {
			return chapters;
		}

		public void setChapters(ArrayList<MenuItemChild> chapters) {
			this.chapters = chapters;
		}
	}

	/**
	 * Also inner, created through a BookMenu instance the same way as MenuItem.
	 */
	public class MenuItemChild {
		private int index;
		private String name;

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
