package cm.nate.ilesson.entity;

/**
 * One single-choice question: its text (HTML, "\n" for breaks), two to four choices and the
 * answer letter A-D.
 */
public class ExciseSingleChoiceModel {

	private String itemContent;
	private String itemAnswer;
	private String choiceAContent;
	private String choiceBContent;
	private String choiceCContent;
	private String choiceDContent;

	public String getItemContent() {
		return itemContent;
	}

	public String getItemAnswer() {
		return itemAnswer;
	}

	public String getChoiceAContent() {
		return choiceAContent;
	}

	public String getChoiceBContent() {
		return choiceBContent;
	}

	public String getChoiceCContent() {
		return choiceCContent;
	}

	public String getChoiceDContent() {
		return choiceDContent;
	}
}
