/*
 * Parses a serialized list of book names and reading positions into a name-to-position HashMap,
 * and writes it back out in the same form. Entries are separated by "&", and each entry holds
 * name;position. Lookups and updates cut a path key down to the text after its last "/", so a full
 * file path and a bare name share one entry.
 */
package cm.nate.ilesson.reader;

import cm.nate.ilesson.act.Reader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BookMap{

	@SuppressWarnings("unused")
	private BookEntity bookEntity ;
	
	/**
	 * A null or empty msg leaves the map empty. "a;5&b;7" gives a→5 and b→7, and a position that
	 * fails to parse is stored as 0.
	 */
	public  BookMap(String msg,Reader rd){
		this.rd = rd;
		if (msg!=null&&!msg.equals("")) {
			if (!msg.contains("&")) {
				bookEntity = new BookEntity();
				String[] tmp = msg.split(";");
				if (tmp.length>1) {
					bookEntity.setName(tmp[0]);
					try {
						bookEntity.setPosition(Long.parseLong(tmp[1]));
					} catch (NumberFormatException  e) {
						bookEntity.setPosition((long)0);
						e.printStackTrace();
					}
				}
				map.put(bookEntity.getName(), bookEntity.getPosition());
			}else {
				String book[] = msg.trim().split("&");
				for (int i = 0; i < book.length; i++) {
					bookEntity = new BookEntity();
					String tmp[] = book[i].split(";");
					bookEntity.setName(tmp[0]);
					if (tmp.length>1) {
						try {
							bookEntity.setPosition(Long.parseLong(tmp[1]));
						} catch (NumberFormatException e) {
							bookEntity.setPosition((long)0);
							e.printStackTrace();
						}
					}
					map.put(bookEntity.getName(), bookEntity.getPosition());
				}
			}
		}
	}
	Reader rd ;
	public HashMap<String, Long> map = new HashMap<String, Long>();
	public Long getValue(Object key){
		Long l;
		String tmp = null,path_tmp=null;
		// A null key yields 0, while a name that is not in the map yields null.
		if (key == null) {
			l = (long) 0;
		}else {
			path_tmp = (String) key;
			tmp = path_tmp.substring(path_tmp.lastIndexOf("/")+1);
			l = map.get(tmp);
		}
		return l;
	}
	
	public void putValue(String key,Long value){
		String tmp = key.substring(key.lastIndexOf("/")+1);
		map.put(tmp, value);
	}
	
	public boolean isEmpty(){
		return map.isEmpty();
	}
		
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		Set<String> set = map.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			sbf.append(key).append(";").append(map.get(key).longValue()).append("&");
		}
		String tmp = sbf.toString();
		// Drops the trailing "&", and an empty map gives "". Entries come out in HashMap iteration
		// order.
		return tmp.length()>0?tmp.substring(0,tmp.length()-1):tmp;
	}
}
