/*
 * Stands in for Baidu Cloud Push (com.baidu.android.pushservice): the constants MainNew uses.
 */
package com.baidu.android.pushservice;

public class PushConstants {

	/** Sign in to the push service with the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
