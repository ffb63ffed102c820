/*
 * Stands in for Baidu Cloud Push (com.baidu.android.pushservice): the constants MainNew uses, and the
 * broadcast that hands the app a message: its action and extra names are this stand-in's own choice.
 */
package com.baidu.android.pushservice;

public class PushConstants {

	/** Sign in to the push service with the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** The broadcast of one pushed message, sent to the app's package. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	/** The message's custom content: JSON, e.g. {"url": …}. */
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
