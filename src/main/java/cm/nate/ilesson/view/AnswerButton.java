/*
 * Round answer-sheet button for one practice question on the ReaderVoicePractice screen, showing
 * the question number over a drawable. binderResource must run first to store the Practice and
 * create the label. setCurrent and commit then restyle the button or overlay a marker. A click
 * passes the 0-based question position back to the screen, and setCurrent(true) asks the screen to
 * show that question. The chosen option index comes in through setInput_answer and is checked by
 * isRight.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.act.ReaderVoicePractice;
import cm.nate.ilesson.entity.Answers;
import cm.nate.ilesson.entity.Practice;
import cm.nate.ilesson.gx.R;

public class AnswerButton extends FrameLayout implements View.OnClickListener{
	
	//输入的答案
	private int input_answer = -1;
	private Practice practice;
	private ReaderVoicePractice cx;
	private TextView text;
 
	public AnswerButton(Context context) {
		super(context);
		init(context);
	}
	public AnswerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AnswerButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		// The context must be the ReaderVoicePractice activity itself; any other context throws
		// ClassCastException here, so this view cannot be inflated elsewhere.
		this.cx = (ReaderVoicePractice) context;
		
		setPadding(5, 5, 5, 5);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		setOnClickListener(this);
	}

	public void binderResource(Practice practice){
		this.practice = practice;
		setupView();
	}
	
	public void setupView(){
		this.addView(makeTextView());
	}
	
	private TextView makeTextView(){
		text = new TextView(cx);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundResource(R.drawable.reader_voice_answer);	
		// Shows the 1-based index, which onClick turns back into a position by subtracting one.
		text.setText(practice.getIndex()+"");
		text.setTextSize(32);
		text.setTextColor(Color.WHITE);
		return text;
	}
	
	private ImageView makeImageView(){
		ImageView  image = new ImageView(cx);
		if(isRight()){
			image.setImageResource(R.drawable.reader_voice_answer_right);
		}else{
			image.setImageResource(R.drawable.reader_voice_answer_corect);
		}
		
		Animation anim = AnimationUtils.loadAnimation(cx, R.anim.image_answer);
		image.startAnimation(anim);
		return image;
	}
	
	public void commit(){
		// Disabling stops further clicks from changing the current question once the answer is
		// committed.
		this.setEnabled(false);
		this.addView(makeImageView());
	}
	
	public boolean isRight(){
		boolean result = false;
		// -1 means nothing was chosen yet, which counts as wrong.
		if(-1 != input_answer){
			Answers answers = practice.getAnwers();	
			// The input index picks one character of the item string; for item "ABCD" and input 2
			// the substring is "C", which must equal the correct value.
			if(answers.getCorrect().equals(answers.getItem().substring(input_answer, input_answer + 1))){
				result = true;
			}
		}
		return result;
	}
	public int getInput_answer() {
		return input_answer;
	}
	public void setInput_answer(int input_answer) {
		this.input_answer = input_answer;
	}
	public void setCurrent(boolean isCurrent){
		if(isCurrent){
			// text only exists after binderResource, so calling this earlier throws
			// NullPointerException.
			text.setTextSize(40);
			text.setBackgroundResource(R.drawable.reader_voice_answer_current);
			cx.updateQuestion(practice);
		}else{
			text.setTextSize(32);
			text.setBackgroundResource(R.drawable.reader_voice_answer);
		}
	}
	@Override
	public void onClick(View v) {
		cx.setCurrent(practice.getIndex()-1);
	}
}
