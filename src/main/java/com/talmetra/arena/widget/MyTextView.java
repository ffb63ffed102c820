package com.talmetra.arena.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The comment text: a TextView with wider line spacing for long Chinese passages. */
public class MyTextView extends TextView {
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLineSpacing(0, 1.3f);
	}
}
