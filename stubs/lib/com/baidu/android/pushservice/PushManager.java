/*
 * Stands in for Baidu Cloud Push (com.baidu.android.pushservice.PushManager), a remote message
 * service. No connection is made here: no push messages arrive.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void enableLbs(Context context) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
