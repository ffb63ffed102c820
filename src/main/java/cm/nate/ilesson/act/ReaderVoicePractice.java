package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.entity.Answers;
import cm.nate.ilesson.entity.Practice;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.view.AnswerButton;
import cm.nate.ilesson.view.AnswerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A voice book's practice (extra path, the book folder with practice.json): an AnswerButton per
 * question, an AnswerView per option of the current one; commit marks each question right or wrong.
 */
public class ReaderVoicePractice extends Activity {

	private ArrayList<AnswerButton> buttons = new ArrayList<AnswerButton>();
	private ArrayList<AnswerView> answerViews = new ArrayList<AnswerView>();
	private int current = -1;
	private TextView question;
	private LinearLayout answers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reader_voice_practice);
		question = (TextView) findViewById(R.id.practice_question);
		answers = (LinearLayout) findViewById(R.id.practice_answers);
		LinearLayout container = (LinearLayout) findViewById(R.id.practice_buttons);
		try {
			String json = FileTool.read(getIntent().getStringExtra("path") + "/practice.json");
			ArrayList<Practice> practices = new Gson().fromJson(json, new TypeToken<ArrayList<Practice>>(){}.getType());
			for (Practice practice : practices) {
				AnswerButton button = new AnswerButton(this);
				button.binderResource(practice);
				container.addView(button);
				buttons.add(button);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		findViewById(R.id.practice_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (AnswerButton button : buttons) {
					button.commit();
				}
			}
		});
		setCurrent(0);
	}

	/** Makes the question at position current; a position past either end is ignored. */
	public void setCurrent(int position) {
		if (position < 0 || position >= buttons.size()) {
			return;
		}
		if (current != -1) {
			buttons.get(current).setCurrent(false);
		}
		current = position;
		buttons.get(position).setCurrent(true);
	}

	public int getCurrent() {
		return current;
	}

	/** Shows the practice's question and one AnswerView per option, the chosen one marked. */
	public void updateQuestion(Practice practice) {
		question.setText(practice.getQuestion());
		answers.removeAllViews();
		answerViews.clear();
		Answers ans = practice.getAnwers();
		int input = buttons.get(current).getInput_answer();
		for (int i = 0; i < ans.getItem().length(); i++) {
			AnswerView view = new AnswerView(this, i, ans.getItem().substring(i, i + 1), ans.getAnswer().get(i));
			view.setCurrent(i == input);
			answers.addView(view.getView());
			answerViews.add(view);
		}
	}

	/** Records option index as the current question's answer and marks it. */
	public void updateSelectedAnswer(int index) {
		buttons.get(current).setInput_answer(index);
		for (int i = 0; i < answerViews.size(); i++) {
			answerViews.get(i).setCurrent(i == index);
		}
	}
}
