/*
 * Two backing lists seen as one list. Items from addHeader come first in reverse order of
 * insertion, and items from add or addAll follow in insertion order. Example: addHeader(a),
 * addHeader(b), add(c) reads as [b, a, c].
 */
package cm.nate.ilesson.utils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public class MyArrayList<T> extends AbstractList<T>{
	private static final long serialVersionUID = 1L;
	
	private ArrayList<T> header;
	private ArrayList<T> footer;
	
	public MyArrayList() {
		header = new ArrayList<T>();
		footer = new ArrayList<T>();
	}
	
	public void addHeader(T t) {
		header.add(t);
	}
	
	public void addHeaderAll(Collection<? extends T> collection) {
		// Appends in collection order, so the collection's last element ends up first in the list.
		header.addAll(collection);
	}
	
	@Override
	public boolean add(T object) {
		return footer.add(object);
	}
	
	@Override
	public boolean addAll(Collection<? extends T> collection) {
		return footer.addAll(collection);
	}
	
	// header中的元素按倒序排在footer之前
	@Override
	public T get(int index) {
		int h_size = header.size();
		// Example with two header items: index 0 maps to header.get(1), index 1 to header.get(0),
		// and index 2 to footer.get(0).
		return h_size > index ? header.get(h_size - index - 1) : footer.get(index - h_size);
	}
	
	@Override
	public T remove(int index) {
		int h_size = header.size();
		// Uses the same index mapping as get, so removing index 0 takes the most recently added
		// header item.
		return h_size > index ? header.remove(h_size - index - 1) : footer.remove(index - h_size);
	}
	
	@Override
	public int size() {
		return header.size() + footer.size(); 
	}
}
