/*
 * Runs a timed single-choice quiz whose questions come from a JSON URL passed as the "url" extra.
 * The HTTP response is parsed into a list of exercises, and setList shows one question at a time
 * through VideoTrainAdapter. A tap in the adapter posts SELECT_CORRECT or SELECT_ERROR to
 * mHandler, which marks the option, plays a sound, records the answer and schedules SHOW_LIST
 * three seconds later. When every question is done, the elapsed time, answers and score go to
 * VideoTrainResult. Its reply can either reset the quiz or finish this screen with an exit result.
 */
package cm.nate.ilesson.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.entity.ExciseSingleChoiceModel;
import cm.nate.ilesson.entity.VideoExciseModel;
import cm.nate.ilesson.gx.R;

import com.google.gson.Gson;
import com.talmetra.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.game.utils.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class VideoTrain extends Activity implements View.OnClickListener {
    /**
     * Values read from the RESULT_DATA extra returned by the result screen; EXIT_FLAG is also
     * passed on to this activity's own caller.
     */
    public static final int RETRY_FLAG = 100;
    public static final int EXIT_FLAG = 99;
    public static final String EXIT_VIDEO = "exit_video";
    public static final String RESULT_DATA = "result_data";
    public static final int DIALOG_LONDING = 1;
    public static String TITTLE;
    private TextView mTittleTV;
    private TextView mCurrentIndexTV;
    private TextView mTotalTV;
    private TextView mQuestionTV;
    private Chronometer mTime;
    private ListView mListView;

    /**
     * Wall-clock millis at which the current run started, used for the time text on the result
     * screen.
     */
    private long startTime;

    public static  String JSON_URL;

    private List<String> mItems;
    private VideoTrainAdapter mAdapter;
    private VideoExciseModel mVideoExciseModel;
    private List<ExciseSingleChoiceModel> mExcises;
    private ExciseSingleChoiceModel mCurrentExcise;

    private int mCurrentIndex;
    private int mCorrectCount;

    /**
     * Parallel to mExcises: mAnswer holds each question's correct letter, and mResult holds the
     * letter the user gave (the correct one when right).
     */
    private String[] mAnswer;
    private String[] mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_train);
        // loadData starts the request before initView builds the adapter around mItems. Both run
        // on the main thread, so the response callback cannot arrive before the views exist.
        loadData();
        initView();
        showDialog(DIALOG_LONDING, null);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initView() {
        mTittleTV = (TextView) findViewById(R.id.train_tittle);
        mCurrentIndexTV = (TextView) findViewById(R.id.train_current_index);
        mTotalTV = (TextView) findViewById(R.id.train_count_total);
        mQuestionTV = (TextView) findViewById(R.id.train_question);
        mTime = (Chronometer) findViewById(R.id.train_count_chronometer);
        mListView = (ListView) findViewById(R.id.train_item_listview);
        mAdapter = new VideoTrainAdapter(this, mItems, mHandler, mImageGetter,
                false);
        mListView.setAdapter(mAdapter);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Lifts the thread policy so that mImageGetter can open image URLs on the main thread
        // while Html.fromHtml runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        findViewById(R.id.video_train_back_btn).setOnClickListener(this);
    }

    private void loadData() {
        mItems = new ArrayList<String>();
        Intent intent = getIntent();
        JSON_URL = intent.getStringExtra("url");
        BaseHttp.client().get(JSON_URL, handler);
    }

    protected static final int SHOW_LIST = 6;
    /**
     * Every message first blocks further taps. SHOW_LIST leads to setList, which enables them
     * again for the next question.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.setCanTouch(false);
            TextView tv = null;
            switch (msg.what) {
            case SELECT_CORRECT:
                tv = (TextView) msg.obj;
                tv.setBackgroundResource(R.drawable.video_train_item_circle_right);
                SoundPlayer.playsound(R.raw.get_achievement);
                // Stores the correct letter as the user's result, then advances. SHOW_LIST later
                // moves to the next question or to the results.
                if (mCurrentIndex < mExcises.size()) {
                    mResult[mCurrentIndex] = mAnswer[mCurrentIndex];
                }
                mCorrectCount++;
                mCurrentIndex++;
                mHandler.sendEmptyMessageDelayed(SHOW_LIST, 3000);
                break;

            case SELECT_ERROR:
                tv = (TextView) msg.obj;
                int position = msg.arg1;
                // arg1 is the tapped row, turned into a letter: row 2 gives "C".
                mResult[mCurrentIndex] = getSelect(position);
                tv.setBackgroundResource(R.drawable.video_train_item_circle_wrong);
                SoundPlayer.playsound(R.raw.failure);
                mCurrentIndex++;
                mHandler.sendEmptyMessageDelayed(SHOW_LIST, 3000);
                break;
            case SHOW_LIST:
                setList();
                break;
            default:
                break;
            }
        }

    };

    private void setList() {
        // Past the last question: builds the time text and opens the result screen with request
        // code 9. For example, 125 s gives m=2 and s=5, so "用时：2分5秒"; 45 s gives "用时：45秒".
        if (mCurrentIndex >= mExcises.size()) {
            mTime.stop();
            int time = (int) (System.currentTimeMillis() - startTime) / 1000;
            int m = time / 60;
            int s = time % 60;
            String usetime = "用时：";
            if (m > 0) {
                usetime += m + "分" + s + "秒";
            } else {
                usetime += s + "秒";
            }

            Intent intent = new Intent(this, VideoTrainResult.class);
            intent.putExtra("usetime", usetime);
            intent.putExtra("answer_list", mAnswer);
            intent.putExtra("result_list", mResult);
            intent.putExtra("train_total", mExcises.size());
            intent.putExtra("train_right", mCorrectCount);
            startActivityForResult(intent, 9);
            return;
        } else {
            mCurrentExcise = mExcises.get(mCurrentIndex);
            String answer = mCurrentExcise.getItemAnswer();
            mAnswer[mCurrentIndex] = answer;
            // Options C and D are optional, so the list holds two to four rows. The adapter relies
            // on that, since it indexes its four letters by row.
            mItems.clear();
            mItems.add(mCurrentExcise.getChoiceAContent());
            mItems.add(mCurrentExcise.getChoiceBContent());
            if (mCurrentExcise.getChoiceCContent() != null) {
                mItems.add(mCurrentExcise.getChoiceCContent());
            }
            if (mCurrentExcise.getChoiceDContent() != null) {
                mItems.add(mCurrentExcise.getChoiceDContent());
            }
            mQuestionTV.setText(mCurrentExcise.getItemContent());
            mListView.setLayoutAnimation(getController());
            int index = mCurrentIndex + 1;
            mCurrentIndexTV.setText(index + "");
            // Overwrites the plain text set above with a numbered HTML version, turning literal
            // "\n" sequences into line breaks. Images are loaded through mImageGetter.
            mQuestionTV.setText(Html.fromHtml(
                    index
                            + "."
                            + mCurrentExcise.getItemContent().replace("\\n",
                                    "<br>"), mImageGetter, null));
            mAdapter.setCanTouch(true);
            // Must follow the list refill, because the adapter turns the answer letter into the
            // matching option text from mItems.
            mAdapter.setAnswer(answer);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloads each HTML image synchronously and draws it at five times its intrinsic size. It
     * returns null when the URL is malformed, cannot be read, or does not decode to an image.
     */
    Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                InputStream in = url.openStream();
                try {
                    drawable = Drawable.createFromStream(in, null); // 获取网路图片
                } finally {
                    in.close();
                }
                if (drawable == null) {
                    return null;
                }
                drawable.setBounds(0, 0,
                        5 * drawable.getIntrinsicWidth(),
                        5 * drawable.getIntrinsicHeight());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };

    /**
     * Message codes sent by VideoTrainAdapter.sendMsg.
     */
    protected static final int SELECT_CORRECT = 4;
    protected static final int SELECT_ERROR = 5;

    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            showDialog(DIALOG_LONDING, null);
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            if (statusCode == 200) {
                if (content == null || "".equals(content)) {
                    Toast.makeText(VideoTrain.this, "请求失败！", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Renames each "rows" key to "mExcises" before Gson parses the body into
                    // VideoExciseModel.
                    content = content.replace("\"rows\":", "\"mExcises\":");
                    // 解析
                    mVideoExciseModel = new Gson().fromJson(content,
                            VideoExciseModel.class);
                    mExcises = mVideoExciseModel == null ? null : mVideoExciseModel.getmExcises();
                    // A missing model or an empty exercise list counts as a failed request, just
                    // like an empty body or a non-200 status.
                    if (mVideoExciseModel == null || mExcises == null
                            || mExcises.isEmpty()) {
                        removeDialog(DIALOG_LONDING);
                        Toast.makeText(VideoTrain.this, "请求失败！",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Falls back to "过关测试" when the response has no point title. The answer
                        // arrays are sized to the question count before the first question is
                        // shown.
                        TITTLE = mVideoExciseModel.getPointTitle() == null ? "过关测试"
                                : mVideoExciseModel.getPointTitle();
                        mTittleTV.setText(TITTLE);
                        mTotalTV.setText("/" + mExcises.size());
                        mResult = new String[mExcises.size()];
                        mAnswer = new String[mExcises.size()];
                        setList();
                        startTime();
                    }
                }
            } else {
                Toast.makeText(VideoTrain.this, "请求失败！", Toast.LENGTH_LONG)
                        .show();
            }
            // Runs on every path through onSuccess, so the loading dialog is always dismissed.
            removeDialog(DIALOG_LONDING);
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            removeDialog(DIALOG_LONDING);
            Toast.makeText(VideoTrain.this, "请求失败！", Toast.LENGTH_LONG).show();
            removeDialog(DIALOG_LONDING);
            super.onFailure(error);
        }
    };

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_LONDING:
            dialog = makeLoadingDialog();
            break;
        default:
            dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    /**
     * Builds the loading dialog from the progress_dialog layout with its text set to "正在加载...".
     * onCreateDialog creates it once per id, and removeDialog discards it.
     */
    public Dialog makeLoadingDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        View layout = getLayoutInflater().inflate(R.layout.progress_dialog,
                null);
        TextView text = (TextView) layout.findViewById(R.id.dialog_text);
        text.setText("正在加载...");
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data, for example after the result screen is closed with back, this quiz
        // closes too.
        if (data == null) {
            finish();
            return;
        }
        switch (data.getIntExtra(RESULT_DATA, 0)) {
        case EXIT_FLAG:
            Intent intent = new Intent();
            intent.putExtra(RESULT_DATA, EXIT_FLAG);
            setResult(RESULT_OK, intent);
            finish();
            break;
        // Restarts from question one with the score cleared and the chronometer base reset. The
        // answer arrays are reused and overwritten as the questions are answered again.
        case RETRY_FLAG:
            mCorrectCount = 0;
            mCurrentIndex = 0;
            mTime.setBase(SystemClock.elapsedRealtime());
            setList();
            startTime();
            break;

        default:
            break;
        }
    }

    /**
     * Records the start time for the result text and starts the on-screen chronometer; the two run
     * separately.
     */
    private void startTime() {
        startTime = System.currentTimeMillis();
        mTime.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sound player is set up on every start and released on every stop, so the handler's
        // sounds are only available while the activity is visible.
        SoundPlayer.init(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoundPlayer.Releasesoundplayer();
    }

    @Override
    protected void onDestroy() {
        // A question answered just before leaving must not open the result screen.
        mHandler.removeMessages(SHOW_LIST);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Maps a row index to its option letter; 0 gives "A" and 3 gives "D". Any other index gives
     * "".
     */
    private String getSelect(int arg) {
        String select = "";
        switch (arg) {
        case 0:
            select = "A";
            break;
        case 1:
            select = "B";
            break;
        case 2:
            select = "C";
            break;
        case 3:
            select = "D";
            break;
        default:
            break;
        }
        return select;
    }

    /**
     * Each option row scales in from zero width and one-tenth height over 200 ms. A delay of one
     * full animation between rows makes them appear one after another.
     */
    public LayoutAnimationController getController() {
        Animation animation = new ScaleAnimation(0, 1, 0.1f, 1);
        animation.setDuration(200);
        LayoutAnimationController controller = new LayoutAnimationController(
                animation, 1F);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
}
