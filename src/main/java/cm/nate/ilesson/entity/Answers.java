package cm.nate.ilesson.entity;

import java.util.ArrayList;

/** A question's options: one letter of item and one text of answer each, and the correct letter. */
public class Answers {

	private String item;
	private String correct;
	private ArrayList<String> answer;

	public String getItem() {
		return item;
	}

	public String getCorrect() {
		return correct;
	}

	public ArrayList<String> getAnswer() {
		return answer;
	}
}
