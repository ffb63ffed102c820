/*
 * A horizontal progress bar turned upright. It measures and sizes itself with width and height
 * swapped, then rotates its canvas so the horizontal fill runs upward.
 */
package com.talmetra.arena.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal-style progress bar drawn upright, filling from the bottom. */
public class VerticalProgressBar extends ProgressBar {
	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are swapped so the bar lays out its drawable for the lying shape it
		// draws in.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// Measured with swapped specs, then the result is swapped back: a bar measured 200 by 20
		// reports 20 wide and 200 tall.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// Rotating -90 degrees about the origin puts the drawing above the view; shifting by the
		// height brings it back inside, with its start at the bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}
}
