/*
 * Performs one HTTP call with HttpURLConnection and hands the parsed result to a callback.
 * obtainRequest wraps the call in a Runnable. When it runs, execute builds the URL through
 * HttpHandler.redirect, sends the encoded pairs and throws BaseException on any status but 200 or
 * 201. The parser then turns the body into T, and the callback hears onComplete or onFailure.
 */
package com.study.dian.net;

import com.google.gson.JsonParser;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.net.network.ApiReqeust;
import com.study.dian.net.network.HttpHandler;
import com.study.dian.parser.GsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * method GET: the pairs go into the query; POST: the pairs are a form body; both UTF-8.
 */
public class DefaultApiReqeust<T> implements ApiReqeust<T> {
	public static final int GET = 1;
	public static final int POST = 2;

	private final int mMethod;
	private final URI mUri;
	private final List<NameValuePair> mParams;
	private final ApiCallback<T> mCallback;

	public DefaultApiReqeust(int method, URI uri, List<NameValuePair> params, ApiCallback<T> callback) {
		mMethod = method;
		mUri = uri;
		mParams = params;
		mCallback = callback;
	}

	@Override
	public AbstractHttpRequestProcess<T> obtainRequest(final GsonParser<T> parser, final Map<String, String> headers,
			Object tag) {
		// Each call returns a new process object that reuses this request's method, URI, params
		// and callback.
		return new AbstractHttpRequestProcess<T>() {
			@Override
			public void run() {
				T result;
				// A BaseException keeps its own message; any other exception, a Gson parse error
				// included, becomes the generic failure message.
				try {
					result = parser.parse(execute(headers));
				} catch (BaseException e) {
					mCallback.onFailure(this, e);
					return;
				} catch (Exception e) {
					mCallback.onFailure(this, new BaseException("网络请求失败"));
					return;
				}
				// Reached only when both the call and the parse succeeded; result is null when the
				// body was empty.
				mCallback.onComplete(this, result);
			}
		};
	}

	private String execute(Map<String, String> headers) throws Exception {
		String form = encode();
		String url = HttpHandler.redirect(mUri).toString();
		// For example, path /list?page=1 with form a=1 becomes /list?page=1&a=1; an empty form
		// leaves the URL unchanged.
		if (mMethod == GET && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		if (mMethod == POST) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		boolean ok = code == 200 || code == 201;
		// getErrorStream may return null, which read turns into an empty body.
		String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
		conn.disconnect();
		if (!ok) {
			String message = conn.getResponseMessage();
			try {
				message = JsonParser.parseString(body).getAsJsonObject().get("message").getAsString();
			} catch (Exception e) {
				// not a JSON error body: the status text stands
			}
			throw new BaseException(message);
		}
		return body;
	}

	private String encode() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : mParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as empty, e.g. name=; names and values are form-encoded, so a
			// space becomes +.
			String value = pair.getValue() == null ? "" : pair.getValue();
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it; a null stream gives an empty string,
	 * which GsonParser turns into null.
	 */
	static String read(InputStream in) throws Exception {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
