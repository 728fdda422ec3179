package com.study.dian.net.network;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on its worker threads. A request is handed to them through the main looper, so it starts
 * after the API method that made it has returned to its caller.
 */
public class HttpHandler {
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public <T> void executeRequest(final AbstractHttpRequestProcess<T> request) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mExecutor.execute(request);
			}
		});
	}

	/**
	 * With the system property diandian.server set (e.g. http://127.0.0.1:18080), every request goes to
	 * that scheme, host and port, keeping its path and query.
	 */
	public static URI redirect(URI uri) {
		String server = System.getProperty("diandian.server");
		if (server == null || server.length() == 0) {
			return uri;
		}
		URI target = URI.create(server);
		return URI.create(target.getScheme() + "://" + target.getRawAuthority() + uri.getRawPath()
				+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
	}
}
