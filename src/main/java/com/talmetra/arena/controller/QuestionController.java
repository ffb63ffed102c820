/*
 * Each arena request is one asynchronous GET through the shared BaseHttp client, with integer
 * arguments turned into string parameters and every response going to the caller's handler. The
 * two ilesson-lei servlets return the subjects that have an arena and the daily questions of one
 * subject. The ilesson-service servlets choose their action from the oprator value. Nothing is
 * parsed here, so callers decode the body in their own handler.
 */
package com.talmetra.arena.controller;

import com.talmetra.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class QuestionController {
	/**
	 * 按科目id获取能干的知识点
	 * 
	 * @param hander
	 * @param id
	 *            科目id
	 */
	public void fetchCDayQuestions(AsyncHttpResponseHandler hander, int id) {
		RequestParams reParams = new RequestParams();
		// The id is sent as text, e.g. subject 10 goes out as "10".
		reParams.put("subjectID", id + "");
		BaseHttp.client().get("http://service.example:8080/ilesson-lei/servlet/GetCDayServlet", reParams, hander);
	}

	/**
	 * 获取所有可以有擂台的科目
	 * 
	 * @param hander
	 */
	public void fetchCDayAllSubject(AsyncHttpResponseHandler hander) {
		// No query parameters are built for this call.
		BaseHttp.client().get("http://service.example:8080/ilesson-lei/servlet/GetAllCanDoServlet", null, hander);
	}

	/**
	 * 获取问题
	 * 
	 * @param subject_id
	 *            科目id
	 * @param grade_id
	 *            年级id
	 * @param volumn
	 *            学期
	 */
	public void loadQuesiontByParams(AsyncHttpResponseHandler hander,
			int subject_id, int grade_id, int volumn) {
		RequestParams reParams = new RequestParams();
		reParams.put("oprator", "4");
		reParams.put("subject", subject_id + "");
		reParams.put("grade", grade_id + "");
		reParams.put("volumn", volumn + "");
		BaseHttp.client().get("http://service.example:8080/ilesson-service/QuestionServlet", reParams, hander);
	}

	/**
	 * 获取当前用户的排名
	 * 
	 * @param hander
	 * @param subjectID
	 * @param gradeID
	 * @param volume
	 * @param userID
	 */
	public void getUserTop(AsyncHttpResponseHandler hander, int subjectID,
			int gradeID, int volume, int userID) {
		RequestParams reParams = new RequestParams();
		// Operator 2 on TopServlet reads the user's ranking for one subject, grade and volume;
		// submitUserScore calls the same servlet with operator 1.
		reParams.put("oprator", "2");
		reParams.put("subject", subjectID + "");
		reParams.put("grade", gradeID + "");
		reParams.put("volume", volume + "");
		reParams.put("user", userID + "");
		BaseHttp.client().get("http://service.example:8080/ilesson-service/TopServlet", reParams, hander);
	}

	/**
	 * 用户最终成绩的提交
	 * 
	 * @param hander
	 * @param subjectID
	 * @param gradeID
	 * @param volume
	 * @param userID
	 * @param time
	 * @param score
	 */
	public void submitUserScore(AsyncHttpResponseHandler hander, int subjectID,
			int gradeID, int volume, int userID, long time, int score) {
		RequestParams reParams = new RequestParams();
		reParams.put("oprator", "1");
		reParams.put("subject", subjectID + "");
		reParams.put("grade", gradeID + "");
		reParams.put("volume", volume + "");
		// time is a long and goes out as its full decimal text, e.g. 125000 as "125000".
		reParams.put("time", time + "");
		reParams.put("user", userID + "");
		reParams.put("score", score + "");
		BaseHttp.client().get("http://service.example:8080/ilesson-service/TopServlet", reParams, hander);
	}
}
