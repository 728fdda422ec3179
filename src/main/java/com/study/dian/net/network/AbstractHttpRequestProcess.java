package com.study.dian.net.network;

/**
 * One request, as the API methods return it. HttpHandler runs it; the callback gets this very object.
 */
public abstract class AbstractHttpRequestProcess<T> implements Runnable {
	private String requestType;

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
}
