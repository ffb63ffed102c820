package com.talmetra.reader.client.module;

import cm.nate.ilesson.gx.entity.ErrorCode;

/** One reading unit: its text and, when the server sends them, its exercises. */
public class SpeedBookUnit extends ErrorCode {
	private int id;
	private String unitName;
	private String content;
	private PageModel<ExciseModel> exciseList;

	public int getId() {
		return id;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getContent() {
		return content;
	}

	public PageModel<ExciseModel> getExciseList() {
		return exciseList;
	}
}
