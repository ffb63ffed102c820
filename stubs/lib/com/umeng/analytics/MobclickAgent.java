/*
 * Stands in for Umeng analytics (com.umeng.analytics.MobclickAgent), a remote usage-statistics
 * service: screens report their resume and pause to it. Nothing is collected or sent here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
