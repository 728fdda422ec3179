/*
 * Builds a multipart/form-data body in memory, posts it with HttpURLConnection and reports each
 * step to one shared listener. uploadFile starts a thread that runs toUploadFile, which writes the
 * text fields, then each non-null file, then the closing boundary. It then calls initUpload,
 * onUploadProcess and onUploadDone in that order, or onUploadFail on any exception. The singleton
 * holds a single listener, so setting a new one replaces the last.
 */
package com.study.dian.net.utils;

import com.study.dian.net.network.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Sends form fields and files as one multipart POST on its own thread; the listener hears how it went.
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";
	private static UploadUtil uploadUtil;
	/**
	 * Read on the upload thread, so set it before calling uploadFile or early callbacks are
	 * missed.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * files[i] goes under keys[i]; a null file is left out.
	 */
	public void uploadFile(final File[] files, final String[] keys, final String requestURL,
			final Map<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(files, keys, requestURL, params);
			}
		}).start();
	}

	private void toUploadFile(File[] files, String[] keys, String requestURL, Map<String, String> params) {
		// A random UUID makes the separator unlikely to appear inside any field or file content.
		String boundary = UUID.randomUUID().toString();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(body);
			for (Map.Entry<String, String> param : params.entrySet()) {
				dos.writeBytes("--" + boundary + LINE_END);
				dos.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END);
				// Values are written as UTF-8 bytes, while writeBytes keeps only the low byte of
				// each char in header lines; a null value is sent as the text null.
				dos.write(String.valueOf(param.getValue()).getBytes("UTF-8"));
				dos.writeBytes(LINE_END);
			}
			// keys must be at least as long as files; index i pairs each file with its form name.
			for (int i = 0; i < files.length; i++) {
				if (files[i] == null) {
					continue;
				}
				dos.writeBytes("--" + boundary + LINE_END);
				dos.writeBytes("Content-Disposition: form-data; name=\"" + keys[i] + "\"; filename=\""
						+ files[i].getName() + "\"" + LINE_END);
				dos.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(files[i]);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					dos.write(buf, 0, n);
				}
				in.close();
				dos.writeBytes(LINE_END);
			}
			dos.writeBytes("--" + boundary + "--" + LINE_END);
			dos.flush();
			// The whole body is built first so its exact size can reach initUpload before sending.
			byte[] data = body.toByteArray();
			if (onUploadProcessListener != null) {
				onUploadProcessListener.initUpload(data.length);
			}
			URL url = HttpHandler.redirect(URI.create(requestURL)).toURL();
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.getOutputStream().write(data);
			conn.getOutputStream().close();
			if (onUploadProcessListener != null) {
				// Reports the full size once, after the whole body has been written, rather than
				// step by step.
				onUploadProcessListener.onUploadProcess(data.length);
			}
			int code = conn.getResponseCode();
			// A status below 400 reads the normal stream, otherwise the error stream; onUploadDone
			// gets either body, so it must judge the text itself.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) != -1) {
				result.write(buf, 0, n);
			}
			conn.disconnect();
			if (onUploadProcessListener != null) {
				onUploadProcessListener.onUploadDone(result.toString("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (onUploadProcessListener != null) {
				onUploadProcessListener.onUploadFail();
			}
		}
	}

	public interface OnUploadProcessListener {
		void initUpload(int fileSize);

		void onUploadProcess(int uploadSize);

		void onUploadDone(String result);

		void onUploadFail();
	}
}
