/*
 * Reads book.json under the book directory with Gson into a ZhBook when constructed, then builds a
 * two-level BookMenu from it, with one MenuItem per unit and one MenuItemChild per chapter inside
 * that unit. Parsing runs only once, in the constructor, so the getters return whatever that
 * single pass produced. If the file cannot be read or its JSON is malformed, the error is printed
 * and menu and book stay null, so getBookName returns null. The cover path is built from the
 * directory without checking that the file exists.
 */
package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.BookMenu.MenuItem;
import cm.nate.ilesson.entity.BookMenu.MenuItemChild;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.entity.ZhBook;
import cm.nate.ilesson.utils.FileTool;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @Description 中文电子图书解析器
 */
public class ChineseParser extends BaseParser {
	
	/**
	 * Built by getMenuFromBook; stays null when book.json could not be read, parsed, or parsed to
	 * null.
	 */
	private BookMenu menu;
	/**图书路径*/
	private String path;
	private ZhBook book;

	public ChineseParser(String path){
		this.path = path;
		parse();
	}
	
	@Override
	public String getBookName() {
		return menu!=null?menu.getName():null;
	}

	@Override
	public String getBookCoverPath() {
		return path+"/picture/cover.jpg";
	}

	@Override
	public BookMenu getBookMenu() {
		return menu;
	}
	
	public ZhBook getBook(){
		return book;
	}

	/**
	 * 解析json元数据
	 */
	private void parse(){
		try {
			String json = FileTool.read(path+"/book.json");
			Gson gson = new Gson();
			// The local variable shadows the field, and the field is assigned only after the menu
			// has been built from it.
			ZhBook book = gson.fromJson(json, new TypeToken<ZhBook>(){}.getType());
			// Gson can return null, for example for empty input; in that case getMenuFromBook
			// leaves menu null.
			getMenuFromBook(book);
			this.book = book;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	private void getMenuFromBook(ZhBook book) {
		if(book!=null){
			// menu must be assigned before getItems runs, because getItems creates inner MenuItem
			// instances through menu.new.
			menu = new BookMenu();
			menu.setName(book.getName());
			menu.setItem(getItems(book));
		}
	}
	/**构造章节信息*/
	private ArrayList<MenuItem> getItems(ZhBook book) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		ArrayList<Unit> units = book.getUnits();
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			MenuItem item = menu.new MenuItem();
			// The unit's own index is kept rather than its list position, and units stay in their
			// JSON order.
			item.setIndex(unit.getIndex());
			item.setName(unit.getName());
			ArrayList<MenuItemChild> itemChilds = new ArrayList<MenuItemChild>();
			ArrayList<Chapter> chapters = unit.getChapters();
			for (int j = 0; j < chapters.size(); j++) {
				MenuItemChild itemChild = menu.new MenuItemChild();
				Chapter chapter = chapters.get(j);
				itemChild.setIndex(chapter.getIndex());
				// A chapter's title becomes the child's display name, and its index is copied
				// unchanged.
				itemChild.setName(chapter.getTitle());
				itemChilds.add(itemChild);
			}
			item.setChapters(itemChilds);
			items.add(item);
		}
		return items;
	}

}
