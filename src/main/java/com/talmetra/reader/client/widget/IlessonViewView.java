package com.talmetra.reader.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView that shows the reading text. */
public class IlessonViewView extends WebView {

	public IlessonViewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
