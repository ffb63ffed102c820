/*
 * A TextView that centres its lines horizontally.
 */
package com.talmetra.arena.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A poem's text, centred. */
public class PoemView extends TextView {
	public PoemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(android.view.Gravity.CENTER_HORIZONTAL);
	}
}
