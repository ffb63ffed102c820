/*
 * Sends the speed reader's three GET requests through the shared BaseHttp client. Each goes to a
 * servlet under READER_SERVER with one id parameter turned to text, and the given handler receives
 * the answer asynchronously for the caller to parse.
 */
package com.talmetra.reader.client.controller;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.net.BaseHttp;
import com.talmetra.utils.Constant;

public class ReaderController {
	/**
	 * The servlet names are appended straight to this prefix, so Constant.BASE_SERVER_IP must end
	 * with a slash for the paths to join.
	 */
	private static final String READER_SERVER = Constant.BASE_SERVER_IP
			+ "ilesson-service/";

	/**
	 * 获取一本书的所有阅读单元
	 * 
	 * @param bookID
	 *            课程id
	 */
	public void getBookUnits(int bookID, AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("bookId", bookID + "");
		BaseHttp.client().get(READER_SERVER + "FastReaderUnitServlet", reParams, hander);
	}

	/**
	 * 按id获取一个阅读单元（含练习）
	 */
	public void getFastReaderByID(int id, AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("id", id + "");
		BaseHttp.client().get(READER_SERVER + "FastReaderServlet", reParams, hander);
	}

	/**
	 * 获取阅读单元的练习
	 */
	public void getExcises(int unitID, AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("unitId", unitID + "");
		BaseHttp.client().get(READER_SERVER + "FastReaderExciseServlet", reParams, hander);
	}
}
