/*
 * One entry of Slide: it inflates slide_item into itself and exposes the text and the selected
 * state. Slide creates these in initFromItem and flips their selection as the touch moves.
 */
package cm.nate.ilesson.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.gx.R;

public class SlideItem extends LinearLayout {

	private ShopNew cx;
	private ImageView img;
	private TextView text;
	private Slide slide;

	public SlideItem(Context context) {
		super(context);
		init(context);
	}

	public SlideItem(Context cx, Slide slide) {
		this(cx);
		this.slide = slide;
	}

	@SuppressLint("ResourceAsColor")
	private void init(Context cx_) {
		// The context must be a ShopNew, or this cast throws.
		this.cx = (ShopNew) cx_;
		// Zero height with weight 1 gives each item an equal weighted share of its parent
		// LinearLayout.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		setLayoutParams(params);
		setGravity(Gravity.CENTER);

		RelativeLayout view = (RelativeLayout) LayoutInflater.from(cx).inflate(R.layout.slide_item, null);
		img = (ImageView) view.findViewById(R.id.image);
		text = (TextView) view.findViewById(R.id.text);
		addView(view);
	}

	/**
	 * Also passes the state to the image, so the image can mark the current entry.
	 */
	public void setSelected(boolean selected) {
		img.setSelected(selected);
		super.setSelected(selected);
	}

	public void setText(String txt) {
		text.setText(txt);
	}
}
