/*
 * One word's English and Chinese text, with getters and setters so callers can fill it field by
 * field.
 */
package com.talmetra.game.model;

public class WordModel {
	private String enText;
	private String cnText;

	public String getEnText() {
		return enText;
	}

	public void setEnText(String enText) {
		this.enText = enText;
	}

	public String getCnText() {
		return cnText;
	}

	public void setCnText(String cnText) {
		this.cnText = cnText;
	}
}
