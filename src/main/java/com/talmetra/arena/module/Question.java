/*
 * One multiple-choice question, filled by Gson into its private fields by name and read only
 * through getters.
 */
package com.talmetra.arena.module;

/** One multiple-choice question; itemAnswer is "A" to "D". */
public class Question {
	private String questionDetail;
	private String itemA, itemB, itemC, itemD;
	/**
	 * GamingActivity compares this value exactly with the clicked button's letter, so case or
	 * extra spaces count as wrong.
	 */
	private String itemAnswer;

	public String getQuestionDetail() {
		return questionDetail;
	}

	public String getItemA() {
		return itemA;
	}

	public String getItemB() {
		return itemB;
	}

	public String getItemC() {
		return itemC;
	}

	public String getItemD() {
		return itemD;
	}

	public String getItemAnswer() {
		return itemAnswer;
	}
}
