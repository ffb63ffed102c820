package com.talmetra.game.model;

import java.util.List;

/**
 * The word-menu answer: errorCode 0 on success, and the book's menus (units) in order.
 */
public class ArgsBookMenu {
	private int errorCode;
	private List<BookMenu> menus;

	public int getErrorCode() {
		return errorCode;
	}

	public List<BookMenu> getMenus() {
		return menus;
	}
}
