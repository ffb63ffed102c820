/*
 * Reads config.xml in the book directory with a SAX parser when constructed. ConfigHandler fills
 * the outer parser's menu field through its callbacks: the book name, first page number,
 * reading-direction flag, total page count, and a flat list of chapter items with name and start
 * page. menu is created in startDocument, so it stays null if the file cannot be opened. If
 * parsing fails part way, menu keeps whatever was set before the error. Errors are printed rather
 * than thrown.
 */
package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.BookMenu.MenuItem;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 英文原版图书解析器
 */
public class EnglishParser extends BaseParser{

	private BookMenu menu=null;
	private String path;
	
	/**
	 * 构造方法
	 * @param path: 图书根目录
	 */
	public EnglishParser(String path){
		this.path = path;
		parse();
	}
	
	private void parse(){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		//不解析外部实体
		try {
			// External general and parameter entities are switched off before the parser is
			// created; if the factory rejects a feature, the error is printed and parsing goes on
			// with its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			SAXParser parser = factory.newSAXParser();
			ConfigHandler handler = new ConfigHandler();
			// The stream is closed in the finally block even when parse throws.
			FileInputStream in = new FileInputStream(path+"/config.xml");
			try {
				parser.parse(in, handler);
			} finally {
				in.close();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	
	/**
	 * config.xml节点名称
	 */
	class Node{
		/**
		 * Element names matched against qName in the handler's start and end callbacks.
		 */
		private static final String MULU = "mulu";
		private static final String ITEM = "item";
		private static final String NAME = "name";
		private static final String UNIT = "unit";
		private static final String PAGE = "page";
		private static final String FIRST = "first";
		private static final String START_PAGE = "start_page";
		private static final String COUNT = "count";
	}
	/**
	 * config.xml配置文件解析器
	 */
	class ConfigHandler extends DefaultHandler{
		
		/**
		 * txt collects the characters() chunks since the last start tag, including whitespace
		 * between tags; endElement reads it as the element's text.
		 */
		String tag = null;
		/**
		 * items is created at the mulu start tag and each item at an item start tag, so unit and
		 * page elements are expected inside an item.
		 */
		ArrayList<MenuItem> items=null;
		MenuItem item=null;
		String txt = null;
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			menu = new BookMenu();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// tag is recorded trimmed, but endElement matches on qName as given.
			tag = qName.trim();
			// Resetting txt at every start tag means an end tag reads only the text that followed
			// the most recent start tag.
			txt = "";
			if(tag.equals(Node.MULU)){
				items = new ArrayList<BookMenu.MenuItem>();
			}else if(tag.equals(Node.ITEM)){
				item = menu.new MenuItem();
			} 
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if(qName.equals(Node.NAME)){ //书名
				// Text is stored as collected, untrimmed, so surrounding whitespace stays in the
				// name.
				menu.setName(txt);
			}else if(qName.equals(Node.FIRST)){ //首页页码
				// Whitespace around the number makes toInt fall back to 1.
				menu.setStart(toInt(txt));
			}else if(qName.equals(Node.START_PAGE)){ //首页是否从右往左
				// Only the exact text "1" sets the flag; any other value leaves the menu's
				// default.
				if("1".equals(txt)){
					menu.setFlag_left_right(true);
				}
			}else if(qName.equals(Node.COUNT)){ //本书总页数
				menu.setCount(toInt(txt));
			}else if(qName.equals(Node.UNIT)){//章节名称
				// Trims and then removes every dot, so " 3.Hello. " becomes "3Hello".
				item.setName(txt.trim().replace(".", ""));
			}else if(qName.equals(Node.PAGE)){//章节起始页
				item.setIndex(toInt(txt));
			}else if(qName.equals(Node.MULU)){//目录
				// The list reference is attached when mulu closes; items were added to it as each
				// item element closed.
				menu.setItem(items);
			}else if(qName.equals(Node.ITEM)){//章节
				// The item is added at its own end tag, after its unit and page children have set
				// its name and index.
				items.add(item);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one element's text in several chunks, so they are appended rather
			// than assigned.
			txt += new String(ch,start,length);
		}
		
		/**
		 * Parses the whole string, returning 1 on failure: "12" gives 12, while "" or " 12" gives
		 * 1.
		 */
		private int toInt(String txt){
			int n = 1;
			try{
				n = Integer.parseInt(txt);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			return n;
		}
		
	}
}
