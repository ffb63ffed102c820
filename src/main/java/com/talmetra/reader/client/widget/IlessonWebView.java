package com.talmetra.reader.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView that shows the reading text. */
public class IlessonWebView extends WebView {

	public IlessonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
