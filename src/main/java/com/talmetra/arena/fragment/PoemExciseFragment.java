/*
 * Runs a timed ten-question quiz for subject 10 on the poem screen. init fetches the question
 * pool, and the response handler parses it, hides the loading bar and restarts the game. startGame
 * shuffles the pool, takes ten questions and starts a one-second Timer whose ticks reach the UI
 * through handler. Each answer button calls judge, which scores the try, moves to the next
 * question through changeRunnable and CHANGE_ITEM, and ends the round with a dialog; the time-out
 * and game-over dialogs can restart with the same pool.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.PoemActivity_;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.widget.VerticalProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@EFragment(R.layout.arena_poem_excise_layout)
public class PoemExciseFragment extends Fragment {

	private PoemActivity_ mPoemActivity_;
	@ViewById
	protected ProgressBar pbar;
	@ViewById
	protected VerticalProgressBar timeProgress;
	@ViewById
	protected TextView questiontext, questionNumber;
	@ViewById
	protected LinearLayout questionBoard;
	@ViewById
	protected Button aswA, aswB, aswC, aswD;
	/**
	 * 定义进度条
	 */
	private int progressBarValue = 0;
	private List<Question> mData, mGameData;
	// 当前位置
	private int cPosition = 0;
	private int totalRight = 0;// 总共回答正确题目数量
	private int mAllScore = 0;
	private Timer timer;
	/** 超时标记 */
	private static boolean OVERTIME = false;
	/** 改变item */
	private static final int CHANGE_ITEM = 5;
	/** 设置进度条 */
	private static final int SETPROGRESS = 2;
	/** 超时 */
	private static final int TIMEOUT = 3;
	/** 进度条累计时间 */
	private static final int TOTALPROGRESS = 50;
	/** 最大分数 */
	private static final int MAX_SCORE = 100;
	/** 初始位置 */
	private static final int POSITION_DEFAULT = 0;
	private static final int NUMBER_DEFAULT = 0;
	private static final int MAX_RIGHT_NUM = 10;
	private static final int MAX_POSITION = 10;
	private int CHANCE = 0, MAX_CHANCE = 3;// 机会
	/**
	 * Points for a correct answer by try: 10 on the first, 8 on the second, 5 on the third. Index
	 * 3 gives 0 when all MAX_CHANCE tries are wrong.
	 */
	private int[] scores = new int[] { 10, 8, 5, 0 };
	private int subject_id = MenuFragment.POEM_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The retained instance keeps the question pool, score and timer across configuration
		// changes instead of rebuilding the fragment.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the ticks so no further messages reach handler once the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		mPoemActivity_ = (PoemActivity_) activity;
		super.onAttach(activity);
	}

	/** A field: loopj holds its handler only weakly until the answer is delivered. */
	private AsyncHttpResponseHandler questionsHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			// The body must be a JSON array of Question objects; Gson maps it to a List before the
			// game starts on it.
			mData = new Gson().fromJson(content, new TypeToken<List<Question>>() {
			}.getType());
			pbar.setVisibility(View.GONE);
			resetGame();
			startGame();
		}
	};

	@AfterViews
	void init() {
		new QuestionController().fetchCDayQuestions(questionsHandler, subject_id);
	}

	private void resetGame() {
		questionNumber.setText("");
		CHANCE = 0;
		mAllScore = 0;
		OVERTIME = false;
		progressBarValue = 0;
		totalRight = 0;
		cPosition = 0;
		// The old timer is cancelled here because startGame creates a new one; two live timers
		// would both advance progressBarValue.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void change() {
		CHANCE = 0;
		initItems(mGameData.get(cPosition));
	}

	private void initItems(Question mQuestion) {
		questiontext.setText(mQuestion.getQuestionDetail());
		aswA.setText("A." + mQuestion.getItemA());
		aswB.setText("B." + mQuestion.getItemB());
		aswC.setText("C." + mQuestion.getItemC());
		aswD.setText("D." + mQuestion.getItemD());
	}

	private void startGame() {
		timeProgress.setMax(TOTALPROGRESS);
		Collections.shuffle(mData);
		// The pool needs at least MAX_RIGHT_NUM questions, or subList throws
		// IndexOutOfBoundsException; the sublist is a view of the shuffled mData.
		mGameData = mData.subList(0, MAX_RIGHT_NUM);
		initItems(mGameData.get(0));
		System.out.println("size:" + mGameData.size());
		timeTimer();
	}

	/**
	 * Built without a looper argument, this Handler runs on the thread that creates the fragment,
	 * so Timer ticks and question changes update the views from there and not from the Timer
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TIMEOUT:
				timer.cancel();
				OVERTIME = true;
				showTimeOverDialog();
				break;

			case SETPROGRESS:
				int i = 0;
				i = (Integer) msg.obj;
				timeProgress.setProgress(i);
				break;

			case CHANGE_ITEM:
				change();
				break;
			}
		};
	};

	private void timeTimer() {
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				// One timer covers the whole round. Values 0 to 49 are sent one per second, and
				// the tick that finds 50 sends TIMEOUT, about 50 seconds after the start;
				// progressBarValue resets only in resetGame.
				if (progressBarValue == TOTALPROGRESS) {
					handler.sendEmptyMessage(TIMEOUT);
				} else {
					Message message = Message.obtain();
					message.obj = progressBarValue;
					message.what = SETPROGRESS;
					handler.sendMessage(message);
					progressBarValue += 1;
				}
			}
		};
		timer.schedule(task, 0, 1000);
	}

	public void showTimeOverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示；");
		builder.setMessage("时间已到，不服再来？");
		builder.setPositiveButton("不服", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Restarting reshuffles the pool already loaded; no new request is made.
				resetGame();
				startGame();

			}
		});

		builder.setNegativeButton("服了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void showGameOverDialog() {
		timer.cancel();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示：");
		builder.setMessage("您打擂成绩差强人意，是否再来");
		builder.setPositiveButton("再来", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				resetGame();
				startGame();

			}
		});

		builder.setNegativeButton("下回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void showAllRightDialog() {
		// The win dialog shows only if the clock has not already run out.
		if (!OVERTIME) {
			timer.cancel();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("温馨提示：");
			builder.setMessage("好塞雷啊，你太棒了!");
			builder.setPositiveButton("承让承让",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			builder.setCancelable(false);
			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	private void judge(String tag) {
		String answer = mGameData.get(cPosition).getItemAnswer();
		boolean isRight = (answer.equals(tag));
		if (isRight) {
			totalRight += 1;
			// A hit on the second try, CHANCE 1, adds scores[1] = 8.
			mAllScore += scores[CHANCE];
			// cPosition runs from 0 to 9, so the tenth question ends the round. A round counts as
			// won only with ten first-try hits: 10 × 10 = 100 = MAX_SCORE.
			if (cPosition < MAX_POSITION - 1) {
				cPosition += 1;
				handler.post(changeRunnable);
			} else {
				// finish game
				if (totalRight >= MAX_RIGHT_NUM && mAllScore == MAX_SCORE) {
					showAllRightDialog();
				} else {
					showGameOverDialog();
				}
			}
		} else {
			CHANCE += 1;
			if (CHANCE >= MAX_CHANCE) {
				// The third miss adds scores[3] = 0 and moves on, so a question cannot be tried
				// more than MAX_CHANCE times.
				mAllScore += scores[MAX_CHANCE];
				if (cPosition < MAX_POSITION - 1) {
					cPosition += 1;
					handler.post(changeRunnable);
				} else {
					// finish game
					showGameOverDialog();
				}
			}
		}
		// Shows the number of the question now on screen, e.g. cPosition 2 shows 3.
		questionNumber.setText(cPosition + 1 + "");
	}

	@Click
	void aswA() {
		judge("A");
	}

	@Click
	void aswB() {
		judge("B");
	}

	@Click
	void aswC() {
		judge("C");
	}

	@Click
	void aswD() {
		judge("D");
	}

	/**
	 * Posting this runnable, which then sends CHANGE_ITEM, makes change() run on a later
	 * message-loop pass, after judge has returned.
	 */
	private Runnable changeRunnable = new Runnable() {

		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = CHANGE_ITEM;
			handler.sendMessage(message);
		}
	};
}
