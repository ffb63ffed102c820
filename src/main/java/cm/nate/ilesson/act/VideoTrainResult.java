/*
 * Reads the result extras passed in by a training run. It fills the title, time, total and right
 * views and writes one line per question. Both buttons close the screen with RESULT_OK and a
 * RESULT_DATA extra, which tells the caller whether to retry or exit.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

/**
 * VideoTrain's result: time used, total and right, each question's answer against the choice made;
 * retry or exit go back to VideoTrain as RESULT_DATA.
 */
public class VideoTrainResult extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_train_result);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.result_title)).setText(VideoTrain.TITTLE);
        ((TextView) findViewById(R.id.result_time)).setText(intent.getStringExtra("usetime"));
        ((TextView) findViewById(R.id.result_total)).setText("总题数：" + intent.getIntExtra("train_total", 0));
        ((TextView) findViewById(R.id.result_right)).setText("答对：" + intent.getIntExtra("train_right", 0));
        String[] answers = intent.getStringArrayExtra("answer_list");
        String[] results = intent.getStringArrayExtra("result_list");
        StringBuilder detail = new StringBuilder();
        // Line i pairs answers[i] with results[i], as in "3. 答案 B，你选 C". Without an answer list
        // the detail stays empty; results is read at every index of answers.
        for (int i = 0; answers != null && i < answers.length; i++) {
            detail.append(i + 1).append(". 答案 ").append(answers[i]).append("，你选 ")
                    .append(results[i]).append('\n');
        }
        ((TextView) findViewById(R.id.result_detail)).setText(detail);
        findViewById(R.id.result_retry).setOnClickListener(this);
        findViewById(R.id.result_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Any view other than result_retry counts as exit.
        data.putExtra(VideoTrain.RESULT_DATA,
                v.getId() == R.id.result_retry ? VideoTrain.RETRY_FLAG : VideoTrain.EXIT_FLAG);
        setResult(RESULT_OK, data);
        finish();
    }
}
