/*
 * Builds a flat BookMenu for a math book whose name is given by the caller rather than read from a
 * file. Nothing is parsed at construction. Each getBookMenu call re-reads math.json into a list of
 * MathChapter and stores it in chapters. getChapter reads that stored list, so getBookMenu must be
 * called first.
 */
package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.BookMenu.MenuItem;
import cm.nate.ilesson.entity.MathChapter;
import cm.nate.ilesson.utils.FileTool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * @Description 数学副版解析器
 */
public class MathParser extends BaseParser {
	
	private String name;
	private String path;
	/**教材所有章节信息*/
	private ArrayList<MathChapter> chapters;
	
	public MathParser(String path,String name){
		this.path = path;
		this.name = name;
	}

	@Override
	public String getBookName() {
		return name;
	}

	@Override
	public String getBookCoverPath() {
		return path+"/book.png";
	}

	@Override
	public BookMenu getBookMenu() {
		return getMenuFromJson();
	}

	/**
	 * 解析json文件
	 */
	private BookMenu getMenuFromJson() {
		BookMenu menu = new BookMenu();
		menu.setName(name);
		
		try {
			String json = FileTool.read(path+"/math.json");
			Gson gson = new Gson();
			// Replaces the chapters field on every call, so getChapter always sees the most recent
			// read.
			chapters = gson.fromJson(json, new TypeToken<ArrayList<MathChapter>>(){}.getType());
			
			ArrayList<MenuItem> items = new ArrayList<MenuItem>();
			for (int i = 0; i < chapters.size(); i++) {
				MenuItem item = menu.new MenuItem();
				// Menu indexes are 1-based while getChapter takes a 0-based position: the item
				// with index 3 is getChapter(2).
				item.setIndex(i+1);
				item.setName(chapters.get(i).getName());
				items.add(item);
			}
			menu.setItem(items);
			return menu;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return menu;
	}
	
	/**
	 * 获取某一章节的信息
	 */
	public MathChapter getChapter(int position){
		return chapters.get(position);
	}

}
