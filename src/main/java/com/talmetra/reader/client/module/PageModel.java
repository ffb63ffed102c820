package com.talmetra.reader.client.module;

import java.util.List;

import cm.nate.ilesson.gx.entity.ErrorCode;

/** One page of a list as the servers send it: its rows and the error code. */
public class PageModel<T> extends ErrorCode {
	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
