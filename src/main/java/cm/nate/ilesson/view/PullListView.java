/*
 * A ListView whose header row grows with a downward drag and starts a refresh when released past a
 * fixed height, and whose footer row starts a load-more when tapped or when scrolling stops on it.
 * Both calls go to an IXListViewListener, and the caller must end them with stopRefresh or
 * stopLoadMore. The refreshing and loading flags block a second start until then. Touch handling
 * resizes the header through its layout params, and the scroll listener watches for the footer.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row that a pull down turns into a refresh, and a footer row that loads
 * more when tapped or scrolled to. The header is always the list's first position.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullRefresh = true;
	private boolean pullLoad = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private int refreshHeight;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels, for example 100 px at density 2; it is both the rows' full height and
		// the pull distance that triggers a refresh.
		refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = makeRow(context, "下拉刷新");
		footer = makeRow(context, "加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading) {
					startLoadMore();
				}
			}
		});
		// Added as non-selectable wrapped rows; being first, the header is position 0, which
		// onTouchEvent checks.
		addHeaderView(wrap(header), null, false);
		addFooterView(wrap(footer), null, false);
		// The header starts collapsed and opens only by pulling.
		setHeaderHeight(0);
		setOnScrollListener(this);
	}

	private TextView makeRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
		return row;
	}

	/** A list lays out a row of height 0 as tall as its content; inside a LinearLayout 0 stays 0. */
	private View wrap(TextView row) {
		LinearLayout box = new LinearLayout(getContext());
		box.addView(row);
		return box;
	}

	private void setHeaderHeight(int height) {
		// Negative heights from pushing back up are clamped to 0.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Hiding sets the wrapped footer to height 0 and stops taps on it.
		footer.getLayoutParams().height = enable ? refreshHeight : 0;
		footer.setClickable(enable);
		footer.requestLayout();
	}

	/** Shows the footer as loading and asks the listener for more. */
	public void startLoadMore() {
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
		setHeaderHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is measured from the previous event, so each move adds only the step since the
			// last one.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			// height > 0 lets an open header be pushed back up with a negative dy; a closed header
			// opens only on a downward move at the top of the list.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Half the finger movement: a 40 px drag grows the header by 20 px.
				setHeaderHeight(height + (int) (dy / 2));
				// The text uses the height before this step, so it switches to 松开刷新 one move after
				// crossing refreshHeight.
				header.setText(height > refreshHeight ? "松开刷新" : "下拉刷新");
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the threshold, the header stays at refreshHeight until stopRefresh;
			// released short of it, it collapses.
			if (!refreshing && header.getLayoutParams().height > refreshHeight) {
				refreshing = true;
				header.setText("正在刷新...");
				setHeaderHeight(refreshHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// Moves used for the header were consumed above; everything else reaches ListView for
		// normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so the last position is the footer row itself, seen
		// at rest.
		if (scrollState == SCROLL_STATE_IDLE && pullLoad && !loading
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
