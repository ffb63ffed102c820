/*
 * Horizontal row of indicator images marking one position out of a count. init clears and rebuilds
 * the row with the first image marked current. update then marks any chosen position, and a
 * position outside the row leaves every image unmarked.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cm.nate.ilesson.gx.R;

public class BottomView extends LinearLayout{
	
	private Context cx;

	public BottomView(Context context) {
		super(context);
		cx = context;
	}
	
	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cx = context;
	}
	
	public void init(int count){
		removeAllViews();
		ImageView image;
		int id;
		for(int i=0;i<count;i++){
			id = R.drawable.select_bottom_back;
			if(0 == i){
				id = R.drawable.select_bottom_current;
			}
			image = getImageView(id);
			addView(image);
		}
	}
	
	public void update(int position){
		for(int i=0;i<this.getChildCount();i++){
			// The cast assumes every child was added by init, so all are ImageViews.
			ImageView view = (ImageView) getChildAt(i);
			int id = R.drawable.select_bottom_back;
			if(i == position){
				id = R.drawable.select_bottom_current;
			}
			view.setImageResource(id);
		}
	}
	
	public ImageView getImageView(int resId){
		ImageView img = new ImageView(cx);
		img.setImageResource(resId);
		img.setPadding(5, 0, 5, 10);
		return img;
	}

}
