/*
 * Holds one lazily created AsyncHttpClient with a 60-second timeout. clearHttpClient shuts down
 * its connections and drops it, so the next client() call builds a fresh one.
 */
package com.talmetra.net;

import com.loopj.android.http.AsyncHttpClient;

public class BaseHttp {
	private static final int HTTP_TIME_OUT = 60000;
	private static AsyncHttpClient asyncClient;

	public static AsyncHttpClient client() {
		if (asyncClient == null) {
			asyncClient = new AsyncHttpClient();
			asyncClient.setTimeout(HTTP_TIME_OUT);
			return asyncClient;
		} else {
			return asyncClient;
		}
	}

	public static void clearHttpClient() {
		if (asyncClient != null) {
			if (asyncClient.getHttpClient().getConnectionManager() != null) {
				asyncClient.getHttpClient().getConnectionManager().shutdown();
			}
		}
		asyncClient = null;
	}
}
