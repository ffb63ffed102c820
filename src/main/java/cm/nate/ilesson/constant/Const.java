package cm.nate.ilesson.constant;

/**
 * Labels of the shop's grade and subject ids. Grade ids run one above the level: id 2 is the
 * first year.
 */
public class Const {

	public static final String[] grades = { "", "学前", "一年级", "二年级", "三年级", "四年级", "五年级",
			"六年级", "七年级", "八年级", "九年级", "十年级", "十一年级", "十二年级" };

	public static final String[] subjects = { "", "英语", "语文", "数学" };
}
