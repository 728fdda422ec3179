// Stands in for the two servers the app calls: the campus API (https://admin.campus-app.example/api/v1/...) and the watch command service (https://203.0.113.10:8080/openapiv3.asmx/...).
package com.study.dian.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Keeps all state in memory, seeded from /seed.json. Campus calls go to {@link Campus}, watch calls to {@link Watch}.
 * Success is HTTP 200 with JSON; an error is HTTP 4xx with {"error":code,"message":text for the user}.
 */
public class StubServer implements HttpHandler {
	static final Gson GSON = new Gson();
	static final int PAGE_SIZE = 10;

	private HttpServer mServer;
	private final ExecutorService mPool = Executors.newCachedThreadPool();
	private String mUrl;
	private final Random mRandom = new Random();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final Map<String, String> mLastCodes = new HashMap<String, String>();
	/** Stored uploads: name -> bytes, served at url()+"/files/"+name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Every table of the seed (users, areas, ads, schools, classrooms, posts, homeworks, tags, news,
	 * teachers, timeline, requests, watches, devices, places), each a list of JSON records. */
	public final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	public JsonObject seed;
	private Campus mCampus;
	private Watch mWatch;

	/** Starts on 127.0.0.1:port (0 = a free port) with the seed state. */
	public static StubServer start(int port) {
		StubServer s = new StubServer();
		try {
			s.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.mServer.createContext("/", s);
			s.mServer.setExecutor(s.mPool);
			s.mUrl = "http://127.0.0.1:" + s.mServer.getAddress().getPort();
			s.load();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.mServer.start();
		return s;
	}

	public static void main(String[] a) {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 18080);
		System.out.println("Stub server on " + s.url());
	}

	public String url() {
		return mUrl;
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	/** The last SMS code made for this mobile (also when already used). */
	public synchronized String lastCode(String mobile) {
		return mLastCodes.get(mobile);
	}

	public List<JsonObject> table(String name) {
		List<JsonObject> l = tables.get(name);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			tables.put(name, l);
		}
		return l;
	}

	public synchronized JsonObject user(String mobile) {
		return find("users", "mobile", mobile);
	}

	public synchronized JsonObject device(String deviceId) {
		return find("devices", "id", deviceId);
	}

	private void load() throws IOException {
		String text = new String(readAll(StubServer.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8);
		seed = JsonParser.parseString(text.replace("{base}", mUrl)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray()) {
				for (JsonElement o : e.getValue().getAsJsonArray()) {
					table(e.getKey()).add(o.getAsJsonObject());
				}
			}
		}
		// Seed pictures: plain PNGs of one colour each, so the image URLs of the seed show something.
		if (seed.has("images")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = img.getGraphics();
				g.setColor(Color.decode(e.getValue().getAsString()));
				g.fillRect(0, 0, 64, 64);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				files.put(e.getKey(), out.toByteArray());
			}
		}
		mCampus = new Campus(this);
		mWatch = new Watch(this);
	}

	// ---------------------------------------------------------------- HTTP

	static class Part {
		String field, filename;
		byte[] data;
	}

	static class Req {
		String method, path;
		final Map<String, String> p = new HashMap<String, String>();
		final List<Part> files = new ArrayList<Part>();

		String get(String k) {
			return p.get(k);
		}

		/** The param, or a 400 error with msg when it is missing or blank. */
		String need(String k, String msg) {
			String v = p.get(k);
			if (v == null || v.trim().length() == 0) {
				throw fail(400, "missing_" + k, msg);
			}
			return v.trim();
		}
	}

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		final String error;

		Fail(int code, String error, String message) {
			super(message);
			this.code = code;
			this.error = error;
		}
	}

	static Fail fail(int code, String error, String message) {
		return new Fail(code, error, message);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Req r = parse(ex);
			if (r.path.startsWith("/files/")) {
				byte[] f;
				synchronized (this) {
					f = files.get(r.path.substring(7));
				}
				if (f == null) {
					throw fail(404, "not_found", "文件不存在");
				}
				out = f;
				String n = r.path.toLowerCase();
				type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
						: "application/octet-stream";
			} else {
				JsonElement result;
				synchronized (this) {
					if (r.path.startsWith("/api/v1/")) {
						result = mCampus.handle(r, r.path.substring(8));
					} else if (r.path.startsWith("/openapiv3.asmx/")) {
						result = mWatch.handle(r, r.path.substring(16));
					} else {
						throw fail(404, "not_found", "接口不存在");
					}
				}
				out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Fail f) {
			code = f.code;
			out = error(f.error, f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = error("server_error", "服务器错误");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] error(String error, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", error);
		o.addProperty("message", message);
		return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim(), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r.p);
		}
		return r;
	}

	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body: fields go into r.p, file parts into r.files. */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataEnd = Math.max(headEnd + 4, next - 2); // CRLF before the delimiter
				byte[] data = new byte[dataEnd - headEnd - 4];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				String name = attr(head, "name");
				String filename = attr(head, "filename");
				if (filename != null) {
					Part part = new Part();
					part.field = name;
					part.filename = filename;
					part.data = data;
					r.files.add(part);
				} else if (name != null) {
					r.p.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- shared state helpers

	/** Stores an uploaded file and returns the URL that serves it back. */
	String saveFile(Part part) {
		String name = (files.size() + 1) + "_" + part.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(name, part.data);
		return mUrl + "/files/" + name;
	}

	/** Makes and "sends" a 6-digit SMS code: printed to the log, valid until used. */
	String makeCode(String mobile) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(mobile, code);
		mLastCodes.put(mobile, code);
		System.out.println("SMS code for " + mobile + ": " + code);
		return code;
	}

	/** True when code is the valid code of mobile; the code is then used up. */
	boolean useCode(String mobile, String code) {
		if (code == null || !code.equals(mCodes.get(mobile))) {
			return false;
		}
		mCodes.remove(mobile);
		return true;
	}

	JsonObject find(String table, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject o : table(table)) {
			if (value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	JsonObject need(String table, String id, String what) {
		JsonObject o = find(table, "id", id);
		if (o == null) {
			throw fail(404, "not_found", what + "不存在");
		}
		return o;
	}

	/** Adds o to the table with the next free numeric id and returns it. */
	JsonObject insert(String table, JsonObject o) {
		long max = 0;
		for (JsonObject e : table(table)) {
			max = Math.max(max, num(str(e, "id")));
		}
		o.addProperty("id", String.valueOf(max + 1));
		table(table).add(o);
		return o;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A copy of o with only the given keys. */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				r.add(k, o.get(k).deepCopy());
			}
		}
		return r;
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	static boolean has(JsonArray a, String v) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(v)) {
				return true;
			}
		}
		return false;
	}

	static void remove(JsonArray a, String v) {
		for (int i = a.size() - 1; i >= 0; i--) {
			if (a.get(i).getAsString().equals(v)) {
				a.remove(i);
			}
		}
	}

	/** Newest first (by numeric id); with a last_id > 0 only items older than it; at most PAGE_SIZE. */
	static List<JsonObject> page(List<JsonObject> items, String lastId) {
		long last = lastId == null ? 0 : num(lastId);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : items) {
			if (last <= 0 || num(str(o, "id")) < last) {
				l.add(o);
			}
		}
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(num(str(b, "id")), num(str(a, "id")));
			}
		});
		return l.size() > PAGE_SIZE ? new ArrayList<JsonObject>(l.subList(0, PAGE_SIZE)) : l;
	}

	/** Great-circle distance in metres. */
	static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
