/*
 * Stands in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, not in
 * any registry): a menu view lying behind the content view; showing the menu slides the content
 * right, leaving behindOffset of it in sight. A horizontal swipe (when sliding is enabled) or a
 * tap on the visible content edge opens or closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Only a menu on the left is offered here, while the library also has right and left-and-right
 * menus chosen with setMode.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Draws a view transformed by how far the menu is open (0 closed, 1 open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean menuShowing;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private float scrollScale = 0.33f;
	private CanvasTransformer behindTransformer, aboveTransformer;
	private float downX;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean b) {
		slidingEnabled = b;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		((LayoutParams) behind.getLayoutParams()).rightMargin = px;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setFadeEnabled(boolean b) {
		fadeEnabled = b;
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	public void setBehindScrollScale(float f) {
		scrollScale = f;
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		behindTransformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		aboveTransformer = t;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * Unlike the SlidingMenu library, which animates the slide, this moves the content straight to
	 * its open place.
	 */
	public void showMenu() {
		menuShowing = true;
		place();
	}

	public void showContent() {
		menuShowing = false;
		place();
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float percentOpen() {
		int w = menuWidth();
		return w == 0 ? (menuShowing ? 1 : 0) : above.getTranslationX() / w;
	}

	private void place() {
		int w = menuWidth();
		above.setTranslationX(menuShowing ? w : 0);
		behind.setTranslationX(menuShowing ? 0 : -w * scrollScale);
		behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		place();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer t = child == behind ? behindTransformer : aboveTransformer;
		float open = percentOpen();
		canvas.save();
		if (t != null) {
			t.transformCanvas(canvas, open);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		if (child == behind && fadeEnabled && fadeDegree > 0) {
			canvas.drawColor(((int) (255 * fadeDegree * (1 - open)) << 24));
		}
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			return menuShowing && downX >= menuWidth();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && canSlide() && Math.abs(ev.getX() - downX) > touchSlop;
	}

	/**
	 * The content does not follow the finger during a drag as it does in the library; the menu
	 * opens or closes only when the finger lifts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (menuShowing && (Math.abs(dx) <= touchSlop || dx < 0)) {
				showContent();
			} else if (!menuShowing && canSlide() && dx > touchSlop) {
				showMenu();
			}
			return true;
		}
		return true;
	}

	private boolean canSlide() {
		return menuShowing || (slidingEnabled && touchModeAbove != TOUCHMODE_NONE
				&& (touchModeAbove == TOUCHMODE_FULLSCREEN || downX < touchSlop * 4));
	}
}
