package cm.nate.ilesson.entity;

import java.util.List;

/**
 * A video's exercises: {"pointTitle":..,"rows":[..]}, VideoTrain renaming "rows" to mExcises.
 */
public class VideoExciseModel {

	private String pointTitle;
	private List<ExciseSingleChoiceModel> mExcises;

	public String getPointTitle() {
		return pointTitle;
	}

	public List<ExciseSingleChoiceModel> getmExcises() {
		return mExcises;
	}
}
