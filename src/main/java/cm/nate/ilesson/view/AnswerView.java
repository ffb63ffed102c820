/*
 * Builds one selectable answer row from the answer_view layout, pairing an item label with its
 * answer text, for the ReaderVoicePractice screen. Tapping the row reports its index to the screen
 * and, 300 ms later, moves the screen on by one question. setCurrent only recolours the two
 * labels.
 */
package cm.nate.ilesson.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.act.ReaderVoicePractice;
import cm.nate.ilesson.gx.R;

public class AnswerView implements View.OnClickListener{
	
	private int index;
	private String item,answer;
	private LinearLayout answerView;
	private ReaderVoicePractice cx;
	private TextView text_item,text_answer;
	/**
	 * The Handler binds to the thread that constructs this object, normally the UI thread, so the
	 * delayed advance runs there.
	 */
	private Handler hander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cx.setCurrent(cx.getCurrent()+1);
		}
		
	};
	
	public AnswerView(ReaderVoicePractice cx,int index,String item,String answer){
		this.cx = cx;
		this.index = index;
		this.item = item;
		this.answer = answer;
		setupView();
	}
	
	public void setupView(){
		 answerView = (LinearLayout)cx.getLayoutInflater().inflate(R.layout.answer_view, null);
		 text_item = (TextView) answerView.findViewById(R.id.reader_voice_answer_item);
		 text_answer = (TextView) answerView.findViewById(R.id.reader_voice_answer_text);
		 answerView.setTag(item);
		 text_item.setText(item);
		 text_answer.setText(answer);
		 answerView.setOnClickListener(this);
	}
	
	public View getView(){
		return answerView;
	}

	@Override
	public void onClick(View v) {
		cx.updateSelectedAnswer(index);
		// The advance is posted only after updateSelectedAnswer returns, so the selection is
		// always recorded before the next question is shown.
		hander.sendEmptyMessageDelayed(0, 300);
	}
	
	public void setCurrent(boolean isCurrent){
		if(isCurrent){
			text_item.setBackgroundColor(Color.rgb(50, 205, 50));
			text_answer.setBackgroundColor(Color.rgb(0, 250, 154));
		}else{
			text_item.setBackgroundColor(Color.rgb(227, 227, 227));
			text_answer.setBackgroundColor(Color.rgb(244, 244, 244));
		}
	}
}
