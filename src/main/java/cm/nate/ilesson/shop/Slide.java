/*
 * Touch strip that fills itself with one SlideItem per entry, using either the pinyin list or
 * twelve grade labels depending on the shop item. It maps each touch's y position to an entry and
 * tells registered listeners when the touched entry changes. The context must be a ShopNew, whose
 * popup is dismissed when the finger lifts. initFromItem must run before any touch, since it sets
 * data and height.
 */
package cm.nate.ilesson.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.shop.pinyin.PinYinTool;
import cm.nate.ilesson.utils.Tools;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Slide extends LinearLayout {

	/**
	 * Listeners are called in registration order on each selection change; nothing removes them.
	 */
	private ArrayList<OnSlideChangeListener> listeners = new ArrayList<Slide.OnSlideChangeListener>();
	private String[] data;
	private String[] grade = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12" };
	private ShopNew cx;

	private int height;
	private SlideItem current;

	public interface OnSlideChangeListener {
		void onSlideChange(int index);
	}

	public Slide(Context context) {
		super(context);
		this.cx = (ShopNew) context;
	}

	public Slide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cx = (ShopNew) context;
	}

	public Slide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.cx = (ShopNew) context;
	}

	public void registerListener(OnSlideChangeListener listener) {
		listeners.add(listener);
	}

	public void broadcast(int index) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onSlideChange(index);
		}
	}

	public void initFromItem(int item) {
		if (5 == item || 10 == item || 14 == item) {
			data = PinYinTool.pinyin;
		} else {
			data = grade;
		}
		// Usable height is the screen height less 92 dp; onTouchEvent divides this same value by
		// the entry count.
		height = Tools.getScreenHeight((Activity) getContext())
				- Tools.dip2px(getContext(), 92);
		for (int i = 0; i < data.length; i++) {
			SlideItem text = new SlideItem(getContext(), this);
			text.setText(data[i]);
			addView(text);
		}
	}

	/**
	 * Broadcasts only when the touched entry differs from the current one, so moving within one
	 * entry fires nothing.
	 */
	public void setSelected(int index, SlideItem item) {
		if (current == null) {
			current = item;
			broadcast(index);
			item.setSelected(true);
		} else if (current != item) {
			broadcast(index);
			current.setSelected(false);
			item.setSelected(true);
			current = item;
		}
	}

	public boolean onTouchEvent(android.view.MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Each entry spans height / data.length pixels. For example, height 1200 with 12
			// grades gives 100 px, so y = 350 maps to index 3. Indexes outside the list are
			// ignored.
			int index = (int) (y / (height * 1.0 / data.length));
			if (index > -1 && index < data.length) {
				SlideItem item = (SlideItem) getChildAt(index);
				setSelected(index, item);
			}
			break;

		case MotionEvent.ACTION_UP:
			cx.dismissPopupWindow();
			break;
		}
		// Always consumes the event, so move events keep arriving after the down.
		return true;
	}
}
