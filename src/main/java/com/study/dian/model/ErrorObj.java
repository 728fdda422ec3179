/*
 * Holds the message text of a server error reply, read-only once parsed.
 */
package com.study.dian.model;

import java.io.Serializable;

/**
 * Error reply body.
 */
public class ErrorObj implements Serializable {
	private String message;

	public String getMessage() {
		return message;
	}
}
