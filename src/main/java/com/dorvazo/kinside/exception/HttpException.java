package com.dorvazo.kinside.exception;

/**
 * A request of KHttpClient that got no answer, or an answer other than HTTP 200.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String msg) {
		super(msg);
	}

	/**
	 * This wraps the IOException of a failed connection, write or read.
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}
}
