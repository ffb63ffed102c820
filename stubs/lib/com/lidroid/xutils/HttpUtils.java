/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils), which no registry serves: send() hands the
 * request on to loopj's AsyncHttpClient, which posts the body files as multipart.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUtils {
	/**
	 * The handlers of requests under way, kept until they finish: loopj holds a handler only weakly
	 * until its answer is delivered, and callers drop this HttpUtils once they have sent.
	 */
	private static final Set<AsyncHttpResponseHandler> SENDING = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
	private final AsyncHttpClient client = new AsyncHttpClient();

	/** Sends the request; the callback runs on the thread that called send (its Looper). */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				callBack.onLoading(totalSize, bytesWritten, true);
			}

			@Override
			public void onSuccess(String content) {
				callBack.onSuccess(new ResponseInfo<String>(content));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				callBack.onFailure(new HttpException(error), content);
			}

			@Override
			public void onFinish() {
				SENDING.remove(this);
			}
		};
		SENDING.add(handler);
		client.post(params.withQuery(url), params.body(), handler);
	}
}
