package com.talmetra.game.model;

/**
 * One card of the grid: the Chinese or English text of word desId; visual false once matched.
 */
public class LinkModel {
	private int desId;
	private String mText;
	private boolean english;
	private boolean visual = true;

	public int getDesId() {
		return desId;
	}

	public void setDesId(int desId) {
		this.desId = desId;
	}

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public boolean isEnglish() {
		return english;
	}

	public void setEnglish(boolean english) {
		this.english = english;
	}

	public boolean isVisual() {
		return visual;
	}

	public void setVisual(boolean visual) {
		this.visual = visual;
	}
}
