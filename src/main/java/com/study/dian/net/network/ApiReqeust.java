package com.study.dian.net.network;

import java.util.Map;

import com.study.dian.parser.GsonParser;

public interface ApiReqeust<T> {

	/**
	 * headers are added to the request when not null; tag is kept for the caller.
	 */
	AbstractHttpRequestProcess<T> obtainRequest(GsonParser<T> parser, Map<String, String> headers, Object tag);
}
