/*
 * Stand-in for xUtils' RequestParams (com.lidroid.xutils): query-string parameters go on the URL,
 * body files into a loopj RequestParams (multipart).
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder query = new StringBuilder();
	private final com.loopj.android.http.RequestParams body = new com.loopj.android.http.RequestParams();

	public void addQueryStringParameter(String name, String value) {
		try {
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addBodyParameter(String name, File file) {
		try {
			// In this stub a file that does not exist fails here, when it is added, with
			// IllegalArgumentException; xUtils only reads the file when the request is sent.
			body.put(name, file);
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String withQuery(String url) {
		return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
	}

	public com.loopj.android.http.RequestParams body() {
		return body;
	}
}
