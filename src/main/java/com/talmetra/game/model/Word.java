/*
 * One word's English and Chinese text, exposed only through getters.
 */
package com.talmetra.game.model;

public class Word {
	private String english;
	private String chinese;

	public String getEnglish() {
		return english;
	}

	public String getChinese() {
		return chinese;
	}
}
