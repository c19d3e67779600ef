// Stands in for xUtils 2's HttpException: a failed request, with the HTTP status as its code
// (0 when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
