/*
 * Shows a reading unit's exercises as numbered questions with lettered options. loadExcise asks
 * the server for the exercises of the unit held by the host FastReaderMainActivity; the response
 * handler parses them and builds the views through showExcises, which subclasses may also call
 * with their own list. Each question's option group carries its own AnswerClick listeners, and the
 * group's tag records that the question has been answered.
 */
package com.talmetra.reader.client.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.reader.client.FastReaderMainActivity;
import com.talmetra.reader.client.R;
import com.talmetra.reader.client.controller.ReaderController;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.ExciseModel;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.tools.ToastUtil;

import java.util.List;

/**
 * Page 2: the exercises of the unit being read. A tapped option is marked: the right option green,
 * a wrong choice red.
 */
public class ExciseFragment extends Fragment {
	protected LinearLayout exciseBoard;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fast_reader_excise_layout, container, false);
		exciseBoard = (LinearLayout) view.findViewById(R.id.exciseBoard);
		return view;
	}

	/** 加载当前阅读单元的练习 */
	public void loadExcise() {
		// Nothing is requested while the activity has no current unit.
		SpeedBookUnit unit = ((FastReaderMainActivity) getActivity()).getmSpeedBookUnit();
		if (unit != null) {
			new ReaderController().getExcises(unit.getId(), hander);
		}
	}

	public void setTitle() {
		((FastReaderMainActivity) getActivity()).setTitleText("互动练习");
	}

	protected void showExcises(List<ExciseModel> list) {
		// Clearing first makes a reload replace the shown questions rather than add to them.
		exciseBoard.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ExciseModel model = list.get(i);
			TextView question = new TextView(getActivity());
			question.setText((i + 1) + ". " + model.getQuestion());
			exciseBoard.addView(question);
			LinearLayout options = new LinearLayout(getActivity());
			options.setOrientation(LinearLayout.VERTICAL);
			for (int j = 0; j < model.getOptions().size(); j++) {
				TextView option = new TextView(getActivity());
				// Letters count up from A by option index, so the third option (j = 2) reads "C.
				// ...".
				option.setText((char) ('A' + j) + ". " + model.getOptions().get(j));
				option.setTextColor(Color.BLACK);
				// All options of one question share the same group, so the tag set on the first
				// tap blocks every later tap on that question.
				option.setOnClickListener(new AnswerClick(model, options));
				options.addView(option);
			}
			exciseBoard.addView(options);
		}
	}

	/** Marks one question's answer once: the right option green and a wrong choice red. */
	class AnswerClick implements View.OnClickListener {
		private ExciseModel model;
		private LinearLayout options;

		AnswerClick(ExciseModel model, LinearLayout options) {
			this.model = model;
			this.options = options;
		}

		public void onClick(View v) {
			// The tag holds the first tapped option; once it is set, further taps on the same
			// group change nothing.
			if (options.getTag() != null) {
				return;
			}
			options.setTag(v);
			((TextView) v).setTextColor(Color.RED);
			((TextView) options.getChildAt(model.getAnswer())).setTextColor(Color.GREEN);
		}
	}

	private AsyncHttpResponseHandler hander = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			PageModel<ExciseModel> pm = JsonParser.parseBookExcises(content);
			// A null page, a null list and an empty list all count as no data, and the board keeps
			// what it showed before.
			if (pm == null || pm.getList() == null || pm.getList().isEmpty()) {
				ToastUtil.noData(getActivity());
				return;
			}
			showExcises(pm.getList());
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError(getActivity());
		}
	};
}
