package com.talmetra.reader.client.module;

import java.util.List;

/** One exercise of a reading unit: the question, its options and the index of the right one. */
public class ExciseModel {
	private String question;
	private List<String> options;
	private int answer;

	public String getQuestion() {
		return question;
	}

	public List<String> getOptions() {
		return options;
	}

	public int getAnswer() {
		return answer;
	}
}
