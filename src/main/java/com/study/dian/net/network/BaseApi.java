/*
 * Keeps the HttpHandler and Context given at construction in protected fields for subclasses.
 */
package com.study.dian.net.network;

import android.content.Context;

public class BaseApi {
	protected HttpHandler handler;
	protected Context context;

	public BaseApi(HttpHandler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}
}
