/*
 * Stand-in for the platform's BaseException (com.ai.abc), which no registry serves: a runtime
 * exception with a message, or with an error code and a message (nothing here reads the code).
 */
package com.ai.abc.exception;

public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String code, String message) {
		super(message);
	}

}
