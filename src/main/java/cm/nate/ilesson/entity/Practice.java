package cm.nate.ilesson.entity;

/**
 * One question of a voice book's practice.json, a list of
 * {"index":1,"question":..,"answers":{"item":"ABC","correct":"B","answer":["..","..",".."]}}.
 */
public class Practice {

	private int index;
	private String question;
	private Answers answers;

	public int getIndex() {
		return index;
	}

	public String getQuestion() {
		return question;
	}

	public Answers getAnwers() {
		return answers;
	}
}
