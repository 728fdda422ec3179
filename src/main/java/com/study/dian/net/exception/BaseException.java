package com.study.dian.net.exception;

/**
 * A failed request; the message is the text the user is shown (the server's message where it sent one).
 */
public class BaseException extends Exception {

	public BaseException(String message) {
		super(message);
	}
}
