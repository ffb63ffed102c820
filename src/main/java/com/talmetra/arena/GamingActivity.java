/*
 * Loads a subject's questions into mData, then shows them one at a time with four answer buttons.
 * Each click goes to answer, which scores it and moves on. After the last question, the score and
 * the elapsed seconds are submitted. submitHandler then requests the rank, and topHandler shows it
 * beside the score. The subject comes from the ItemModel in the bundle extra, and grade and volume
 * come from UserSelectActivity.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.module.Question;

import java.util.List;

/** A subject's arena: its questions one by one, 10 points a right answer, then the score sent and the rank shown. */
@EActivity(R.layout.arena_gaming_layout)
public class GamingActivity extends Activity {
	/** The arena has no sign-in of its own: scores go under this one local user. */
	private static final int USER_ID = 1;
	private static final int RIGHT_SCORE = 10;
	@Extra("LEITAI_ITEM_MODEL")
	Bundle bundle;
	@Extra("grade")
	int grade;
	@Extra("volume")
	int volume;
	@ViewById
	TextView questionText, scoreText;
	@ViewById
	Button aswA, aswB, aswC, aswD;
	private QuestionController mController = new QuestionController();
	private List<Question> mData;
	/**
	 * position indexes mData and is also the count of questions answered; score grows by
	 * RIGHT_SCORE per right answer.
	 */
	private int subject, position, score;
	private long startTime;

	/** Fields: loopj holds its handlers only weakly until the answer is delivered. */
	private AsyncHttpResponseHandler questionsHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			mData = new Gson().fromJson(content, new TypeToken<List<Question>>() {
			}.getType());
			if (mData.isEmpty()) {
				questionText.setText("暂无题目");
				return;
			}
			// Timing starts when the first question appears, not when the activity opens.
			startTime = System.currentTimeMillis();
			show();
		}
	};
	private AsyncHttpResponseHandler topHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			// Expects a JSON object with an integer field rank.
			int rank = JsonParser.parseString(content).getAsJsonObject().get("rank").getAsInt();
			scoreText.setText("得分：" + score + "，排名：第" + rank + "名");
		}
	};
	private AsyncHttpResponseHandler submitHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			// The rank is requested only after the score is accepted, so it reflects this game.
			mController.getUserTop(topHandler, subject, grade, volume, USER_ID);
		}
	};

	@AfterViews
	void init() {
		ItemModel mItemModel = bundle.getParcelable("LEITAI_ITEM_MODEL");
		subject = mItemModel.getSubjectID();
		setTitle(mItemModel.getSubjectName());
		// Subject IDs 11 to 13 use fetchCDayQuestions with the subject only; all others are
		// fetched by subject, grade and volume.
		if (subject >= 11 && subject <= 13) {
			mController.fetchCDayQuestions(questionsHandler, subject);
		} else {
			mController.loadQuesiontByParams(questionsHandler, subject, grade, volume);
		}
	}

	private void show() {
		Question q = mData.get(position);
		questionText.setText((position + 1) + "/" + mData.size() + " " + q.getQuestionDetail());
		aswA.setText("A." + q.getItemA());
		aswB.setText("B." + q.getItemB());
		aswC.setText("C." + q.getItemC());
		aswD.setText("D." + q.getItemD());
		scoreText.setText("得分：" + score);
	}

	private void answer(String tag) {
		// Ignores clicks before questions arrive and after the last one, so the score is submitted
		// once.
		if (mData == null || position >= mData.size()) {
			return;
		}
		// The button letter is compared with the answer letter: 7 right out of 10 gives 70.
		if (tag.equals(mData.get(position).getItemAnswer())) {
			score += RIGHT_SCORE;
		}
		position++;
		if (position < mData.size()) {
			show();
			return;
		}
		scoreText.setText("得分：" + score);
		// Whole seconds, truncated: 95 400 ms is sent as 95.
		long time = (System.currentTimeMillis() - startTime) / 1000;
		mController.submitUserScore(submitHandler, subject, grade, volume, USER_ID, time, score);
	}

	@Click
	void aswA() {
		answer("A");
	}

	@Click
	void aswB() {
		answer("B");
	}

	@Click
	void aswC() {
		answer("C");
	}

	@Click
	void aswD() {
		answer("D");
	}
}
