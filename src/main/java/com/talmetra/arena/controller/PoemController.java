/*
 * Requests the day's poem with a GET to the poem servlet, passing oprator 5, and the caller's
 * handler receives the response asynchronously.
 */
package com.talmetra.arena.controller;

import com.talmetra.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PoemController {
	/**
	 * 获取当天的古诗
	 * 
	 * @param hander
	 *            请求结果回调
	 */
	public void getTodayPoem(AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("oprator", "5");
		BaseHttp.client().get("http://service.example:8080/ilesson-service/PoemServlet", reParams, hander);
	}
}
