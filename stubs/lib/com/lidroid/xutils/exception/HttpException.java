/* Stand-in for xUtils' HttpException (com.lidroid.xutils): a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(Throwable cause) {
		super(cause);
	}
}
