// Stands in for the watch command service (https://203.0.113.10:8080/openapiv3.asmx/...): keeps each watch's state and answers from it.
package com.study.dian.stub;

import static com.study.dian.stub.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A device record holds: id (DeviceID), password, the detail fields, state (0 not enabled, 1 moving, 2 still,
 * 3 offline, 4 unpaid), battery, lat/lng/isGPS, track [{lat,lng,s,stm,time}], geofences, warnings
 * [{warn,time}] and settings (the WatchSetingObj keys). Seed times are given as "ago" minutes.
 */
class Watch {
	private final StubServer s;

	Watch(StubServer s) {
		this.s = s;
		long now = System.currentTimeMillis();
		for (JsonObject d : s.table("devices")) {
			for (String list : new String[] { "track", "warnings" }) {
				for (JsonElement e : arr(d, list)) {
					JsonObject p = e.getAsJsonObject();
					if (p.has("ago")) {
						p.addProperty("time", now - p.get("ago").getAsLong() * 60000L);
					}
				}
			}
		}
	}

	JsonElement handle(Req r, String method) {
		if (method.equals("GetAddressByLatlng")) {
			return address(need(r, "Lat"), need(r, "Lng"));
		}
		JsonObject d = s.device(r.get(method.equals("GetWarnList") ? "ID" : "DeviceID"));
		if (d == null) {
			throw fail(404, "no_device", "设备不存在");
		}
		JsonObject o = new JsonObject();
		if (method.equals("GetTracking") || method.equals("GetDeviceDetail")) {
			return detail(d, null);
		} else if (method.equals("GetDeviceStatus")) {
			o = pick(d, "id", "name", "model");
			o.addProperty("device_id", str(d, "id"));
			o.addProperty("status", status(d));
			return o;
		} else if (method.equals("GetDevicesHistory")) {
			long from = time(r.get("StartTime")), to = time(r.get("EndTime")) + 59999;
			List<JsonObject> points = new ArrayList<JsonObject>();
			for (JsonElement e : arr(d, "track")) {
				long t = e.getAsJsonObject().get("time").getAsLong();
				if (t >= from && t <= to) {
					points.add(e.getAsJsonObject());
				}
			}
			sortByTime(points, false);
			JsonArray a = new JsonArray();
			for (JsonObject p : points) {
				JsonObject q = pick(p, "lat", "lng", "s", "stm");
				q.addProperty("pt", format(p.get("time").getAsLong()));
				a.add(q);
			}
			o.addProperty("state", a.size() > 0 ? "0" : "1");
			o.add("devices", a);
			return o;
		} else if (method.equals("GetGeofence")) {
			o.addProperty("state", "1");
			o.add("geofences", arr(d, "geofences").deepCopy());
			return o;
		} else if (method.equals("GetGeofenceDetail")) {
			o = fence(d, r.get("GeofenceID")).deepCopy();
			o.addProperty("deviceLat", str(d, "lat"));
			o.addProperty("deviceLng", str(d, "lng"));
			return o;
		} else if (method.equals("DelGeofence")) {
			JsonArray fences = arr(d, "geofences");
			boolean found = false;
			for (int i = fences.size() - 1; i >= 0; i--) {
				if (str(fences.get(i).getAsJsonObject(), "geofenceID").equals(r.get("GeofenceID"))) {
					fences.remove(i);
					found = true;
				}
			}
			o.addProperty("state", found ? "1" : "0");
			return o;
		} else if (method.equals("SaveGeofence")) {
			return saveFence(r, d);
		} else if (method.equals("GetWarnList")) {
			int no = Math.max(1, (int) num(r.get("PageNo"))), count = Math.max(1, (int) num(r.get("PageCount")));
			List<JsonObject> warns = new ArrayList<JsonObject>();
			for (JsonElement e : arr(d, "warnings")) {
				warns.add(e.getAsJsonObject());
			}
			sortByTime(warns, true);
			JsonArray a = new JsonArray();
			for (int i = (no - 1) * count; i < Math.min(warns.size(), no * count); i++) {
				JsonObject w = pick(warns.get(i), "warn");
				w.addProperty("name", str(d, "name"));
				w.addProperty("createDate", format(warns.get(i).get("time").getAsLong()));
				a.add(w);
			}
			o.addProperty("state", "1");
			o.addProperty("total", warns.size());
			o.add("arr", a);
			return o;
		} else if (method.equals("SendCommandByAPP")) {
			o.addProperty("device_id", str(d, "id"));
			o.addProperty("state", command(d, r.get("CommandType"), r.get("Paramter")) ? "1" : "0");
			return o;
		} else if (method.equals("UpdateDevicePass")) {
			boolean okPass = str(d, "password").equals(r.get("OldPass")) && r.get("NewPass") != null
					&& r.get("NewPass").length() == 6;
			if (okPass) {
				d.addProperty("password", r.get("NewPass"));
			}
			o.addProperty("device_id", str(d, "id"));
			o.addProperty("state", okPass ? "1" : "0");
			return o;
		} else if (method.equals("GetDeviceSetInfo")) {
			o = d.getAsJsonObject("settings").deepCopy();
			o.addProperty("state", "1");
			return o;
		}
		throw fail(404, "not_found", "接口不存在");
	}

	/** The watchDeviceObj view of a device; with a binding, its name is the user's name for the watch. */
	static JsonObject detail(JsonObject d, JsonObject binding) {
		JsonObject o = pick(d, "lat", "lng", "isGPS", "name", "sn", "createTime", "hireExpireTime", "model", "phone",
				"userName", "cellPhone", "type");
		if (binding != null) {
			o.addProperty("name", str(binding, "name"));
		}
		return o;
	}

	/** "state-batteryNN%-HH:mm" (the time of the last fix), as WatchActivity splits it. */
	static String status(JsonObject d) {
		long last = 0;
		for (JsonElement e : arr(d, "track")) {
			last = Math.max(last, e.getAsJsonObject().get("time").getAsLong());
		}
		return str(d, "state") + "-battery" + str(d, "battery") + "%-"
				+ new SimpleDateFormat("HH:mm").format(new Date(last == 0 ? System.currentTimeMillis() : last));
	}

	/** Carries out a command on the stored settings; false when the watch is off line or the command unknown. */
	private static boolean command(JsonObject d, String type, String param) {
		if ("3".equals(str(d, "state")) || "0".equals(str(d, "state")) || type == null) {
			return false;
		}
		JsonObject set = d.getAsJsonObject("settings");
		String p = param == null ? "" : param;
		if (type.equals("CENTER")) {
			set.addProperty("centerPhone", p);
		} else if (type.equals("SOS")) {
			String[] n = p.split(",", -1);
			for (int i = 0; i < 3; i++) {
				set.addProperty("sos" + (i + 1), i < n.length ? n[i] : "");
			}
		} else if (type.equals("WHITELIST1")) {
			set.addProperty("bmd", p);
		} else if (type.equals("UPLOAD")) {
			set.addProperty("uploadTime", p);
		} else if (type.equals("REMOVE")) {
			set.addProperty("remove", p);
		} else if (type.equals("POWEROFF")) {
			d.addProperty("state", "3");
		} else {
			return false;
		}
		return true;
	}

	private JsonObject saveFence(Req r, JsonObject d) {
		String name = r.get("GeofenceName") == null ? "" : r.get("GeofenceName").trim();
		double lat = dbl(need(r, "Lat")), lng = dbl(need(r, "Lng")), radius = dbl(need(r, "Radius"));
		if (name.length() == 0 || Double.isNaN(lat) || Double.isNaN(lng) || !(radius > 0)) {
			throw fail(400, "bad_geofence", "请填写栅栏名称、位置和半径");
		}
		JsonObject f;
		if ("0".equals(r.get("GeofenceID")) || r.get("GeofenceID") == null) {
			long max = 0;
			for (JsonElement e : arr(d, "geofences")) {
				max = Math.max(max, num(str(e.getAsJsonObject(), "geofenceID")));
			}
			f = new JsonObject();
			f.addProperty("geofenceID", String.valueOf(max + 1));
			arr(d, "geofences").add(f);
		} else {
			f = fence(d, r.get("GeofenceID"));
		}
		f.addProperty("fenceName", name);
		f.addProperty("lat", r.get("Lat"));
		f.addProperty("lng", r.get("Lng"));
		f.addProperty("radius", String.valueOf((long) radius));
		JsonObject o = f.deepCopy();
		o.addProperty("state", "1");
		return o;
	}

	private static JsonObject fence(JsonObject d, String id) {
		for (JsonElement e : arr(d, "geofences")) {
			if (str(e.getAsJsonObject(), "geofenceID").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw fail(404, "no_geofence", "栅栏不存在");
	}

	/** The nearest known place: its name, with "附近" when more than 200 m away. */
	private JsonObject address(String latText, String lngText) {
		double lat = dbl(latText), lng = dbl(lngText);
		JsonObject best = null;
		double bestD = Double.MAX_VALUE;
		for (JsonObject p : s.table("places")) {
			double dist = haversine(lat, lng, dbl(str(p, "lat")), dbl(str(p, "lng")));
			if (dist < bestD) {
				bestD = dist;
				best = p;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("lat", latText);
		o.addProperty("lng", lngText);
		o.addProperty("state", best == null ? latText + "," + lngText : str(best, "name") + (bestD > 200 ? "附近" : ""));
		return o;
	}

	private static String need(Req r, String k) {
		return r.need(k, "缺少参数" + k);
	}

	private static long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			throw fail(400, "bad_time", "时间格式错误");
		}
	}

	private static String format(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static void sortByTime(List<JsonObject> l, final boolean newestFirst) {
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong());
				return newestFirst ? -c : c;
			}
		});
	}
}
