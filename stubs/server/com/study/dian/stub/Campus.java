// Stands in for the campus API (https://admin.campus-app.example/api/v1/...): users, classes, notices, homework, news, tutors, the circle and watch bindings.
package com.study.dian.stub;

import static com.study.dian.stub.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The handlers of /api/v1/...; JSON keys are the field names of the app's model classes. */
class Campus {
	private final StubServer s;

	Campus(StubServer s) {
		this.s = s;
	}

	JsonElement handle(Req r, String path) {
		boolean post = "POST".equals(r.method);
		if (path.equals("sessions.json")) {
			return login(r);
		} else if (path.equals("users/register.json")) {
			return register(r);
		} else if (path.equals("users/find_password")) {
			s.makeCode(mobile(r));
			return ok();
		} else if (path.equals("users/reset_password")) {
			return resetPassword(r);
		} else if (path.equals("settings/android_ver.json")) {
			return s.seed.get("version");
		}
		JsonObject me = me(r);
		String id = r.get("id");
		if (path.equals("users/password")) {
			if (!r.need("original", "请输入原密码").equals(str(me, "password"))) {
				throw fail(400, "wrong_password", "原密码错误");
			}
			me.addProperty("password", password(r));
			return ok();
		} else if (path.equals("users/update.json")) {
			if (r.get("name") != null && r.get("name").trim().length() > 0) {
				me.addProperty("name", r.get("name").trim());
			}
			for (Part f : r.files) {
				if ("avatar".equals(f.field)) {
					me.addProperty("avatar", s.saveFile(f));
				}
			}
			return userOut(me);
		} else if (path.equals("users/friends.json")) {
			if (post) {
				JsonObject u = s.need("users", r.need("user_id", "请选择好友"), "用户");
				if (u == me) {
					throw fail(400, "self", "不能添加自己为好友");
				}
				remove(arr(me, "friends"), str(u, "id"));
				arr(me, "friends").add(str(u, "id"));
				remove(arr(u, "friends"), str(me, "id"));
				arr(u, "friends").add(str(me, "id"));
			}
			return friends(me);
		} else if (path.equals("users/friends/delete")) {
			JsonObject u = s.need("users", r.need("user_id", "请选择好友"), "用户");
			remove(arr(me, "friends"), str(u, "id"));
			remove(arr(u, "friends"), str(me, "id"));
			return friends(me);
		} else if (path.equals("users.json")) {
			JsonArray a = new JsonArray();
			String q = r.need("q", "请输入手机号");
			for (JsonObject u : s.table("users")) {
				if (u != me && str(u, "mobile").contains(q)) {
					a.add(pick(u, "id", "name", "avatar", "mobile"));
				}
			}
			return a;
		} else if (path.equals("users/classrooms.json")) {
			JsonArray a = new JsonArray();
			for (JsonObject c : s.table("classrooms")) {
				if (inClass(me, c)) {
					a.add(classOut(c));
				}
			}
			return a;
		} else if (path.equals("classroom/requests.json")) {
			JsonArray a = new JsonArray();
			for (JsonObject q : s.table("requests")) {
				if ("pending".equals(str(q, "state")) && manages(me, s.find("classrooms", "id", str(q, "classroom_id")))) {
					a.add(applyOut(q));
				}
			}
			return a;
		} else if (path.equals("classroom/accept_join_request")) {
			JsonObject q = s.need("requests", id, "申请");
			JsonObject c = s.find("classrooms", "id", str(q, "classroom_id"));
			if (!manages(me, c)) {
				throw fail(403, "not_manager", "您不是该班级的管理员");
			}
			if ("pending".equals(str(q, "state"))) {
				q.addProperty("state", "accepted");
				arr(c, "members").add(str(q, "user_id"));
			}
			return applyOut(q);
		} else if (path.equals("classroom/join.json")) {
			JsonObject c = s.need("classrooms", id, "班级");
			if (inClass(me, c)) {
				throw fail(400, "already_member", "您已在该班级中");
			}
			for (JsonObject q : s.table("requests")) {
				if (str(me, "id").equals(str(q, "user_id")) && id.equals(str(q, "classroom_id"))
						&& "pending".equals(str(q, "state"))) {
					return applyOut(q);
				}
			}
			JsonObject q = new JsonObject();
			q.addProperty("user_id", str(me, "id"));
			q.addProperty("classroom_id", id);
			q.addProperty("state", "pending");
			return applyOut(s.insert("requests", q));
		} else if (path.equals("classroom/name.json")) {
			return classOut(s.need("classrooms", id, "班级"));
		} else if (path.equals("classroom/news.json") || path.equals("school/news.json")) {
			boolean cls = path.startsWith("classroom");
			Set<String> targets = new HashSet<String>();
			for (JsonObject c : s.table("classrooms")) {
				if (inClass(me, c)) {
					targets.add(str(c, cls ? "id" : "school_id"));
				}
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : s.table("posts")) {
				if ((cls ? "1" : "0").equals(str(p, "type")) && targets.contains(str(p, "target_id"))) {
					l.add(p);
				}
			}
			return out(page(l, r.get("last_id")), "id", "title", "content", "created_at");
		} else if (path.equals("posts")) {
			return sendPost(r, me);
		} else if (path.equals("post")) {
			return pick(s.need("posts", id, "通知"), "id", "title", "content", "created_at");
		} else if (path.equals("homeworks.json")) {
			String readed = r.get("readed");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject w : s.table("homeworks")) {
				String read = has(arr(w, "read_by"), str(me, "id")) ? "1" : "0";
				if (inClass(me, s.find("classrooms", "id", str(w, "classroom_id")))
						&& (!"0".equals(readed) && !"1".equals(readed) || readed.equals(read))) {
					l.add(w);
				}
			}
			JsonArray a = new JsonArray();
			for (JsonObject w : page(l, r.get("last_id"))) {
				a.add(workOut(w, me));
			}
			return a;
		} else if (path.equals("homeworks/read.json")) {
			JsonObject w = s.need("homeworks", id, "作业");
			if (!has(arr(w, "read_by"), str(me, "id"))) {
				arr(w, "read_by").add(str(me, "id"));
			}
			return workOut(w, me);
		} else if (path.equals("homeworks/detail.json")) {
			return workOut(s.need("homeworks", id, "作业"), me);
		} else if (path.equals("areas.json")) {
			return out(s.table("areas"), "id", "name");
		} else if (path.equals("ad.json")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject ad : s.table("ads")) {
				if (str(ad, "area_id").equals(r.get("area"))) {
					l.add(ad);
				}
			}
			return out(l, "id", "image", "title", "link");
		} else if (path.equals("site_news/tags")) {
			return out(s.table("tags"), "id", "name");
		} else if (path.equals("site_news.json")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : s.table("news")) {
				if (str(n, "tag_id").equals(r.get("tag_id"))) {
					l.add(n);
				}
			}
			return out(page(l, r.get("last_id")), "id", "title", "body", "created_at");
		} else if (path.equals("site_news")) {
			JsonObject n = new JsonObject();
			n.addProperty("tag_id", str(s.need("tags", r.need("tag_id", "请选择栏目"), "栏目"), "id"));
			n.addProperty("title", r.need("title", "请输入标题"));
			n.addProperty("body", r.need("content", "请输入内容"));
			n.addProperty("user_id", str(me, "id"));
			n.addProperty("created_at", now());
			return pick(s.insert("news", n), "id", "title", "body", "created_at");
		} else if (path.equals("cram_schools.json") && post || path.equals("users/register_teacher.json")) {
			return newTeacher(r, me, post && path.startsWith("cram") ? "1" : "0");
		} else if (path.equals("cram_schools.json")) {
			return teachers(r, me);
		} else if (path.equals("cram_schools/star")) {
			JsonObject t = s.need("teachers", id, "机构");
			if (has(arr(t, "star_by"), str(me, "id"))) {
				remove(arr(t, "star_by"), str(me, "id"));
			} else {
				arr(t, "star_by").add(str(me, "id"));
			}
			return teacherOut(t, me, Double.NaN, Double.NaN);
		} else if (path.equals("timeline.json") && post) {
			JsonObject p = new JsonObject();
			p.addProperty("user_id", str(me, "id"));
			p.addProperty("content", r.get("content") == null ? "" : r.get("content"));
			p.add("images", new JsonArray());
			for (Part f : r.files) {
				arr(p, "images").add(s.saveFile(f));
			}
			if (str(p, "content").trim().length() == 0 && r.files.isEmpty()) {
				throw fail(400, "empty", "请输入内容");
			}
			p.addProperty("created_at", now());
			return timelineOut(s.insert("timeline", p));
		} else if (path.equals("timeline.json")) {
			Set<String> who = new HashSet<String>();
			String uid = r.get("user_id");
			if (uid != null && uid.length() > 0) {
				who.add(uid);
			} else {
				who.add(str(me, "id"));
				for (JsonElement f : arr(me, "friends")) {
					who.add(f.getAsString());
				}
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : s.table("timeline")) {
				if (who.contains(str(p, "user_id"))) {
					l.add(p);
				}
			}
			JsonArray a = new JsonArray();
			for (JsonObject p : page(l, r.get("last_id"))) {
				a.add(timelineOut(p));
			}
			return a;
		} else if (path.equals("timeline/delete.json")) {
			JsonObject p = s.find("timeline", "id", id);
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			boolean mine = p != null && str(me, "id").equals(str(p, "user_id"));
			if (mine) {
				s.table("timeline").remove(p);
			}
			o.addProperty("success", String.valueOf(mine));
			return o;
		} else if (path.equals("watches.json") && post) {
			return bind(r, me);
		} else if (path.equals("watches.json") || path.equals("watches/locations.json")) {
			JsonArray a = new JsonArray();
			for (JsonObject w : s.table("watches")) {
				if (str(me, "id").equals(str(w, "user_id"))) {
					a.add(path.startsWith("watches.json") ? watchOut(w) : Watch.detail(s.device(str(w, "device_id")), w));
				}
			}
			return a;
		} else if (path.equals("watches/remove.json") || path.equals("watches/update.json")) {
			JsonObject w = s.find("watches", "id", id);
			if (w == null || !str(me, "id").equals(str(w, "user_id"))) {
				throw fail(404, "not_found", "手表不存在");
			}
			if (path.endsWith("remove.json")) {
				s.table("watches").remove(w);
				return Watch.detail(s.device(str(w, "device_id")), w);
			}
			w.addProperty("name", r.need("name", "请输入名称"));
			w.addProperty("device_name", str(w, "name"));
			w.addProperty("phone_number", r.need("phone_number", "请输入手机号"));
			return ok();
		}
		throw fail(404, "not_found", "接口不存在");
	}

	// ---------------------------------------------------------------- account

	private JsonObject me(Req r) {
		JsonObject u = r.get("token") == null ? null : s.find("users", "token", r.get("token"));
		if (u == null) {
			throw fail(401, "invalid_token", "登录已失效，请重新登录");
		}
		return u;
	}

	private static String mobile(Req r) {
		String m = r.need("mobile", "请输入手机号");
		if (!m.matches("1\\d{10}")) {
			throw fail(400, "invalid_mobile", "请输入正确的手机号");
		}
		return m;
	}

	private static String password(Req r) {
		String p = r.need("password", "请输入密码");
		if (p.length() < 6) {
			throw fail(400, "short_password", "密码至少6位");
		}
		return p;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", "ok");
		return o;
	}

	private JsonObject login(Req r) {
		JsonObject u = s.user(r.need("mobile", "请输入手机号"));
		if (u == null) {
			throw fail(404, "user_not_found", "该手机号未注册");
		}
		if (!str(u, "password").equals(r.get("password"))) {
			throw fail(401, "wrong_password", "密码错误");
		}
		if (str(u, "token") == null) {
			u.addProperty("token", java.util.UUID.randomUUID().toString().replace("-", ""));
		}
		return userOut(u);
	}

	private JsonObject register(Req r) {
		String m = mobile(r);
		if (s.user(m) != null) {
			throw fail(409, "mobile_taken", "该手机号已注册");
		}
		String p = password(r);
		if (!s.useCode(m, r.get("code"))) {
			throw fail(400, "wrong_code", "验证码错误或已失效");
		}
		JsonObject u = new JsonObject();
		u.addProperty("mobile", m);
		u.addProperty("password", p);
		u.addProperty("name", "用户" + m.substring(7));
		u.addProperty("avatar", "");
		u.addProperty("locked", "false");
		u.addProperty("more_link", str(s.seed, "more_link"));
		s.insert("users", u);
		return ok();
	}

	private JsonObject resetPassword(Req r) {
		JsonObject u = s.user(mobile(r));
		if (u == null) {
			throw fail(404, "user_not_found", "该手机号未注册");
		}
		String p = password(r);
		if (!s.useCode(str(u, "mobile"), r.get("code"))) {
			throw fail(400, "wrong_code", "验证码错误或已失效");
		}
		u.addProperty("password", p);
		return ok();
	}

	private JsonObject userOut(JsonObject u) {
		JsonObject o = pick(u, "id", "token", "name", "avatar", "mobile", "locked", "more_link");
		JsonArray a = new JsonArray();
		for (JsonObject c : s.table("classrooms")) {
			if (manages(u, c)) {
				a.add(classOut(c));
			}
		}
		o.add("managed_classrooms", a);
		return o;
	}

	private JsonArray friends(JsonObject me) {
		JsonArray a = new JsonArray();
		for (JsonElement f : arr(me, "friends")) {
			JsonObject u = s.find("users", "id", f.getAsString());
			if (u != null) {
				a.add(pick(u, "id", "name", "avatar", "mobile"));
			}
		}
		return a;
	}

	// ---------------------------------------------------------------- classes, notices, homework

	private static boolean manages(JsonObject u, JsonObject c) {
		return c != null && str(u, "id").equals(str(c, "manager_id"));
	}

	private static boolean inClass(JsonObject u, JsonObject c) {
		return manages(u, c) || c != null && has(arr(c, "members"), str(u, "id"));
	}

	private JsonObject classOut(JsonObject c) {
		JsonObject o = pick(c, "id", "name");
		JsonObject school = s.find("schools", "id", str(c, "school_id"));
		if (school != null) {
			o.add("school", pick(school, "id", "name"));
		}
		return o;
	}

	private JsonObject applyOut(JsonObject q) {
		JsonObject u = s.find("users", "id", str(q, "user_id"));
		JsonObject c = s.find("classrooms", "id", str(q, "classroom_id"));
		JsonObject o = pick(q, "id", "user_id", "classroom_id", "state");
		o.addProperty("name", str(u, "name"));
		o.addProperty("avatar", str(u, "avatar"));
		o.addProperty("classroom_name", str(c, "name"));
		return o;
	}

	private JsonObject sendPost(Req r, JsonObject me) {
		String type = r.need("type", "缺少类型");
		String target = r.need("id", "缺少班级或学校");
		boolean allowed = false;
		for (JsonObject c : s.table("classrooms")) {
			allowed |= manages(me, c) && target.equals(str(c, "1".equals(type) ? "id" : "school_id"));
		}
		if (!allowed) {
			throw fail(403, "not_manager", "1".equals(type) ? "您不是该班级的管理员" : "您不是该学校的管理员");
		}
		JsonObject p = new JsonObject();
		p.addProperty("type", type);
		p.addProperty("target_id", target);
		p.addProperty("title", r.need("title", "请输入标题"));
		p.addProperty("content", r.need("content", "请输入内容"));
		p.addProperty("user_id", str(me, "id"));
		p.addProperty("created_at", now());
		return pick(s.insert("posts", p), "id", "title", "content", "created_at");
	}

	private static JsonObject workOut(JsonObject w, JsonObject me) {
		JsonObject o = pick(w, "id", "subject", "content", "images", "created_at");
		o.addProperty("readed", has(arr(w, "read_by"), str(me, "id")) ? "1" : "0");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(num(str(w, "created_at")) * 1000);
		o.addProperty("month", String.valueOf(c.get(Calendar.MONTH) + 1));
		return o;
	}

	private static JsonArray out(List<JsonObject> l, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(pick(o, keys));
		}
		return a;
	}

	// ---------------------------------------------------------------- tutors, schools, classes

	private JsonArray teachers(Req r, JsonObject me) {
		String area = r.get("area"), type = r.get("type"), q = r.get("q");
		final double lat = r.get("lat") == null ? Double.NaN : dbl(r.get("lat"));
		final double lng = r.get("lng") == null ? Double.NaN : dbl(r.get("lng"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : s.table("teachers")) {
			String text = str(t, "name") + " " + str(t, "curriculum") + " " + str(t, "introduction");
			if ((area == null || area.equals(str(t, "area_id"))) && (type == null || type.equals(str(t, "type")))
					&& (q == null || q.trim().length() == 0 || text.contains(q.trim()))) {
				l.add(teacherOut(t, me, lat, lng));
			}
		}
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if (!Double.isNaN(lat)) { // nearest first; items without a position last
					double da = a.has("distance") ? dbl(str(a, "distance")) : Double.MAX_VALUE;
					double db = b.has("distance") ? dbl(str(b, "distance")) : Double.MAX_VALUE;
					return Double.compare(da, db);
				}
				int c = Integer.compare(b.get("stars").getAsInt(), a.get("stars").getAsInt()); // hot: most starred
				return c != 0 ? c : Long.compare(num(str(b, "id")), num(str(a, "id")));
			}
		});
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			o.remove("stars");
			a.add(o);
		}
		return a;
	}

	private JsonObject teacherOut(JsonObject t, JsonObject me, double lat, double lng) {
		JsonObject o = pick(t, "id", "type", "name", "curriculum", "introduction", "avatar", "age", "mobile",
				"academicBackground", "gender", "worktime", "charge", "navigation", "address", "phone", "images", "area_id");
		double tLat = dbl(str(t, "lat")), tLng = dbl(str(t, "lng"));
		boolean placed = Math.abs(tLat) <= 90 && Math.abs(tLng) <= 180;
		o.addProperty("lnglat", str(t, "lng") + " " + str(t, "lat"));
		if (placed) {
			if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
				o.addProperty("distance", String.valueOf(Math.round(haversine(lat, lng, tLat, tLng))));
			}
		}
		o.addProperty("stared", has(arr(t, "star_by"), str(me, "id")));
		o.addProperty("stars", arr(t, "star_by").size());
		return o;
	}

	/** users/register_teacher.json (type "0", a tutor) and POST cram_schools.json (type "1", a school). */
	private JsonObject newTeacher(Req r, JsonObject me, String type) {
		JsonObject t = new JsonObject();
		t.addProperty("type", type);
		t.addProperty("name", r.need("name", "请输入名称"));
		t.addProperty("mobile", r.need("mobile", "请输入手机号"));
		t.addProperty("area_id", r.get("area_id"));
		for (String k : new String[] { "introduction", "gender", "age", "curriculum", "academicBackground", "IDCard",
				"lat", "lng", "phone", "address", "navigation", "worktime", "charge" }) {
			t.addProperty(k, r.get(k) == null ? "" : r.get(k));
		}
		if ("0".equals(type)) {
			t.addProperty("phone", r.get("mobile"));
		}
		t.addProperty("user_id", str(me, "id"));
		t.add("images", new JsonArray());
		t.addProperty("avatar", "");
		for (Part f : r.files) {
			String url = s.saveFile(f);
			if ("avatar".equals(f.field)) {
				t.addProperty("avatar", url);
			}
			arr(t, "images").add(url);
		}
		JsonObject o = teacherOut(s.insert("teachers", t), me, Double.NaN, Double.NaN);
		o.remove("stars");
		return o;
	}

	// ---------------------------------------------------------------- circle

	private JsonObject timelineOut(JsonObject p) {
		JsonObject o = pick(p, "id", "user_id", "content", "images", "created_at");
		JsonObject u = s.find("users", "id", str(p, "user_id"));
		o.addProperty("username", str(u, "name"));
		o.addProperty("avatar", str(u, "avatar"));
		return o;
	}

	// ---------------------------------------------------------------- watch bindings

	private JsonObject bind(Req r, JsonObject me) {
		String deviceId = r.need("device_id", "请输入设备ID");
		String pass = r.need("password", "请输入设备密码");
		JsonObject d = s.device(deviceId);
		if (d == null || !pass.equals(str(d, "password"))) {
			throw fail(400, "wrong_device", "设备ID或密码错误");
		}
		for (JsonObject w : s.table("watches")) {
			if (str(me, "id").equals(str(w, "user_id")) && deviceId.equals(str(w, "device_id"))) {
				throw fail(409, "already_bound", "该手表已绑定");
			}
		}
		String name = r.get("name") == null || r.get("name").trim().length() == 0 ? str(d, "name") : r.get("name").trim();
		JsonObject w = new JsonObject();
		w.addProperty("user_id", str(me, "id"));
		w.addProperty("device_id", deviceId);
		w.addProperty("name", name);
		w.addProperty("device_name", name);
		w.addProperty("phone_number", str(d, "phone"));
		return Watch.detail(d, s.insert("watches", w));
	}

	private JsonObject watchOut(JsonObject w) {
		JsonObject d = s.device(str(w, "device_id"));
		JsonObject o = pick(w, "id", "device_id", "name", "device_name", "phone_number");
		o.addProperty("model", str(d, "model"));
		o.addProperty("device_serial", str(d, "sn"));
		o.addProperty("status", Watch.status(d));
		return o;
	}
}
