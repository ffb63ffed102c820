/*
 * Supplies the option rows for the quiz list, each showing a letter circle (A to D) and its
 * HTML-rendered text. In quiz mode, setAnswer has already turned the correct letter into the
 * matching option text. Lifting a finger on a row compares that row's text with the correct text
 * and reports the result to the activity's Handler with sendMsg. In detail mode, nothing is
 * tappable; the circles instead show the correct letter and the user's choice, set through
 * setDetailAnswer and setSelect.
 */
package cm.nate.ilesson.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;

import java.util.List;

public class VideoTrainAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    /**
     * Tap gate: the activity turns it off while a selection is being handled and on again when the
     * next question is shown.
     */
    private boolean mCanTouch;
    private Handler mHandler;
    /**
     * Holds the text of the correct option, not its letter, so any row with identical text also
     * counts as correct.
     */
    private String mAnswer = "";
    private String mSelect = "";
    private String mDetailAnswer;
    /**
     * Letters are indexed by row position, so the list must never have more than four rows.
     */
    private String[] chs = { "A", "B", "C", "D" };
    private Html.ImageGetter mImageGetter;
    private boolean mDetail;

    public VideoTrainAdapter(Context context, List<String> list,
            Handler handler, Html.ImageGetter imageGetter, boolean detail) {
        mContext = context;
        mList = list;
        mHandler = handler;
        mImageGetter = imageGetter;
        mDetail = detail;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches the letter case-insensitively against A to D and keeps that row's text. For example,
     * "b" takes mList.get(1). A letter outside A to D leaves the previous value unchanged, so the
     * list must already hold the current options.
     */
    public void setAnswer(String answer) {
        for (int i = 0; i < chs.length; i++) {
            if (answer.equalsIgnoreCase(chs[i])) {
                mAnswer = mList.get(i);
                break;
            }
        }
    }

    public void setDetailAnswer(String detailAanswer) {
        mDetailAnswer = detailAanswer;
    }

    public void setSelect(String select) {
        mSelect = select;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled, so the circle background and text colour are reset on every bind
        // before any state is applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.video_train_item, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.train_item_layout);
            holder.indexTV = (TextView) convertView
                    .findViewById(R.id.train_item_index);
            holder.contentTV = (TextView) convertView
                    .findViewById(R.id.train_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String text = mList.get(position);
        holder.contentTV
                .setText(Html.fromHtml(text, mImageGetter, null));
        holder.indexTV
                .setBackgroundResource(R.drawable.video_train_item_circle_default);
        holder.indexTV.setText(chs[position]);
        final TextView view = holder.indexTV;
        holder.indexTV.setTextColor(Color.BLACK);
        if (mDetail) {
            holder.indexTV
            .setBackgroundResource(R.drawable.video_train_item_circle_default);
            // The correct letter turns green with white text. A chosen letter turns white, and it
            // also gets the wrong background when it differs from the correct letter.
            if (chs[position].equals(mDetailAnswer)) {
                holder.indexTV.setTextColor(Color.WHITE);
                holder.indexTV
                .setBackgroundResource(R.drawable.video_train_item_circle_right);
            }
            if (mSelect.equals(chs[position])) {
                holder.indexTV.setTextColor(Color.WHITE);
                if (!mSelect.equals(mDetailAnswer)){
                    holder.indexTV
                    .setBackgroundResource(R.drawable.video_train_item_circle_wrong);    
                }
            }
        } else {
            // Only ACTION_UP acts, and returning true consumes every touch event on the row. The
            // circle turns white at once, while the activity sets the right or wrong background.
            holder.layout.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                  switch (event.getAction()) {
                  case MotionEvent.ACTION_UP:
                     if (mCanTouch) {
                        if (text.equals(mAnswer)) {
                           sendMsg(view, true, position);
                        }
                        else {
                           sendMsg(view, false, position);
                        }
                        view.setTextColor(Color.WHITE);
                     }
                     break;
                  }
                  return true;
               }
            });
        }
        return convertView;
    }

    /**
     * A correct choice sends SELECT_CORRECT; a wrong one sends SELECT_ERROR with the row in arg1
     * so the activity can record the chosen letter. Both carry the letter circle as obj.
     */
    private void sendMsg(TextView tv, boolean right, int position) {
        Message msg = mHandler.obtainMessage();
        msg.obj = tv;
        if (right) {
            msg.what = VideoTrain.SELECT_CORRECT;
        } else {
            msg.what = VideoTrain.SELECT_ERROR;
            msg.arg1 = position;
        }
        mHandler.sendMessage(msg);
    }

    class ViewHolder {
        private View layout;
        private TextView indexTV;
        private TextView contentTV;
    }
}
