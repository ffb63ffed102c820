package com.talmetra.game.model;

/**
 * One menu (unit) of a book; word is the unit's word list as JSON text.
 */
public class BookMenu {
	private String word;

	public String getWord() {
		return word;
	}
}
