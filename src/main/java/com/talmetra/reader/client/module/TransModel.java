package com.talmetra.reader.client.module;

/** One translated passage: the source text and its translation. */
public class TransModel {
	private String src;
	private String des;

	public void setSrc(String src) {
		this.src = src;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
