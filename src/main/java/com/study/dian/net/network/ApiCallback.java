package com.study.dian.net.network;

import com.study.dian.net.exception.BaseException;

/**
 * Called on a worker thread once the request has an answer.
 */
public interface ApiCallback<T> {

	void onComplete(AbstractHttpRequestProcess<T> request, T result);

	void onFailure(AbstractHttpRequestProcess<T> request, BaseException e);
}
