/*
 * Builds and dispatches every network call the app makes from here, against two services: the
 * app's own service (DIANDIAN_HOST plus relative paths, and a set of full-URL constants) and a
 * watch service (WATCH_HOST plus operation names). Each public method follows the same path: it
 * collects form parameters as NameValuePair entries, wraps them with GET or POST, the target URI
 * and the caller's ApiCallback in a DefaultApiReqeust, obtains an AbstractHttpRequestProcess
 * carrying a parser for the expected response type, and hands that process to the handler
 * inherited from BaseApi. All methods but delDianDianQuan then return the process to the caller.
 * Methods share only the URL constants and the getRequestWatch defaults, and the class imposes no
 * order between calls.
 */
package com.study.dian.net;

import static com.study.dian.net.DefaultApiReqeust.GET;
import static com.study.dian.net.DefaultApiReqeust.POST;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.study.dian.model.AdObj;
import com.study.dian.model.ApplyInfo;
import com.study.dian.model.AreaObj;
import com.study.dian.model.ClassNotificationObj;
import com.study.dian.model.ClassRoomObj;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.DianDianQuanObj;
import com.study.dian.model.ElecPalingObj;
import com.study.dian.model.FriendObj;
import com.study.dian.model.HostoryRouteObj;
import com.study.dian.model.JoinResultObj;
import com.study.dian.model.NewsSitesTag;
import com.study.dian.model.SchoolNotificationObj;
import com.study.dian.model.SitNewsObj;
import com.study.dian.model.StatusObj;
import com.study.dian.model.TeacherObj;
import com.study.dian.model.UserObj;
import com.study.dian.model.VersionObj;
import com.study.dian.model.WarnPageObj;
import com.study.dian.model.WatchSetingObj;
import com.study.dian.model.WorkObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.net.network.ApiReqeust;
import com.study.dian.net.network.BaseApi;
import com.study.dian.net.network.HttpHandler;
import com.study.dian.parser.GsonArrayParser;
import com.study.dian.parser.GsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless request builder apart from the static isLoging flag: every method creates its own
 * parameter list, request and process, so calls can be made in any order and repeated without
 * affecting one another. Parameter values are passed through as given; no method here checks for
 * null or empty input except getDianDianQuan and getSpecityClass, which leave out optional keys.
 */
public class DianDianApi extends BaseApi {
	/**
	 * Base for every constant that starts with "/": the two are joined by plain string
	 * concatenation, so relative paths keep their leading slash and this base must not end in one.
	 * The full-URL constants further down repeat this prefix in their own literals, so changing
	 * this value moves only the relative-path endpoints, not those.
	 */
	public final static String DIANDIAN_HOST = "https://admin.campus-app.example/api/v1";
	/**
	 * Base for the watch-service operations, which are built below as WATCH_HOST +
	 * "/OperationName" and therefore follow any change made here.
	 */
	public final static String WATCH_HOST = "https://203.0.113.10:8080/openapiv3.asmx";

	/**
	 * In this class the constants that start with "/" are used only after DIANDIAN_HOST, while
	 * those that start with a scheme are passed to URI.create as they stand.
	 */
	public final static String DIANDIAN_WORKS = "/homeworks.json";
	private final static String DIANDIAN_REG = "/users/register.json";
	private final static String DIANDIAN_LOGIN = "/sessions.json";
	private final static String DIANDIAN_FRIENDS = "/users/friends.json";
	private final static String DIANDIAN_UPDATE_ACCOUNT = "/users/update.json";

	private final static String DIANDIAN_FRIEND_QUAN = "/timeline.json";

	public static final String DIANDIAN_requests = "/classroom/requests.json";
	/**
	 * Unlike most relative paths here, this one has no ".json" suffix; the string is sent exactly
	 * as written.
	 */
	public static final String DIANDIAN_accept_join = "/classroom/accept_join_request";
	/**
	 * Full URL used by both getMyClass and getContants, so those two methods always hit the same
	 * endpoint with the same single token parameter.
	 */
	public static final String DIANDIAN_MYCLASS = "https://admin.campus-app.example/api/v1/users/classrooms.json";
	private final static String DIANDIAN_SITE_NEWS = "https://admin.campus-app.example/api/v1/site_news.json";
	public final static String DIANDIAN_MORE = "http://203.0.113.20/api/v1/site_ad.html";
	
	private final static String DIANDIAN_SITE_NEWS_tags = "https://admin.campus-app.example/api/v1/site_news/tags";
	private final static String DIANDIAN_SEND_NEWS = "https://admin.campus-app.example/api/v1/site_news";
	private final static String DIANDIAN_SCHOOL_NOTIFICATION = "/school/news.json";
	public final static String DIANDIAN_SETWORKS = "/homeworks/read.json";
	private final static String DIANDIAN_CLASS_NOFIFICATION = "/classroom/news.json";
	private final static String DIANDIAN_FRIEND_QUAN_PER = "/timeline.json";
	public final static String DIANDIAN_GETPOST = "https://admin.campus-app.example/api/v1/homeworks/detail.json";
	public final static String DIANDIAN_MAIN_HOST = "https://admin.campus-app.example";

	private final static String DIANDIAN_AD = "https://admin.campus-app.example/api/v1/ad.json";

	public final static String DIANDIAN_RESETPASS = "https://admin.campus-app.example/api/v1/users/reset_password";
	private final static String DIANDIAN_CHANGEPASS = "https://admin.campus-app.example/api/v1/users/password";
	public final static String DIANDIAN_POST = "https://admin.campus-app.example/api/v1/post";
	private final static String DIANDIAN_SENDPOST = "https://admin.campus-app.example/api/v1/posts";

	public final static String DIANDIAN_FINDPASS = "https://admin.campus-app.example/api/v1/users/find_password";
	private final static String DIANDIAN_APK_UPLOAD = "/settings/android_ver.json";
	private final static String DIANDIAN_DEL_FRIENDS = "/users/friends/delete";

	private final static String DIANDIAN_DEL_QUAN = "https://admin.campus-app.example/api/v1/timeline/delete.json";

	private final static String DIANDIAN_AREA_LIST = "https://admin.campus-app.example/api/v1/areas.json";

	private final static String DIANDIAN_CLASS_LIST = "/cram_schools.json";

	private final static String DIANDIAN_DEVICE = "https://admin.campus-app.example/api/v1/watches.json";

	private final static String DIANDIAN_USER_DEVICE = "https://admin.campus-app.example/api/v1/watches/locations.json";

	/**
	 * Written out in full instead of built from WATCH_HOST, so it does not follow a change to
	 * WATCH_HOST even though its text currently equals WATCH_HOST + "/GetDeviceSetInfo".
	 */
	public final static String DIANDIAN_GETDEVICESETINFO = "https://203.0.113.10:8080/openapiv3.asmx/GetDeviceSetInfo";

	/**
	 * Concatenating two static final String constants is a compile-time constant expression, so
	 * these values are folded at compile time and the order of field declarations does not affect
	 * them.
	 */
	private final static String DIANDIAN_GETTRACKING = WATCH_HOST
			+ "/GetTracking";

	private final static String DIANDIAN_GETDEVICESTATUS = WATCH_HOST
			+ "/GetDeviceStatus";

	private final static String DIANDIAN_GETDEVICEDETAIL = WATCH_HOST
			+ "/GetDeviceDetail";

	private final static String DIANDIAN_REMOVE_DEVICE = "https://admin.campus-app.example/api/v1/watches/remove.json";

	private final static String DIANDIAN_SENDCOMMANDBYAPP = WATCH_HOST
			+ "/SendCommandByAPP";

	private final static String DIANDIAN_UPDATEDEVICEPASS = WATCH_HOST
			+ "/UpdateDevicePass";

	private final static String DIANDIAN_GETADDRESSBYLATLNG = WATCH_HOST
			+ "/GetAddressByLatlng";

	private final static String DIANDIAN_HOSTORY_ROUTE = WATCH_HOST
			+ "/GetDevicesHistory";

	private final static String DIANDIAN_PALINGS = WATCH_HOST
			+ "/GetGeofence";

	private final static String DIANDIAN_DELGEOFENCE = WATCH_HOST
			+ "/DelGeofence";
	private final static String DIANDIAN_GETWARNLIST = WATCH_HOST
			+ "/GetWarnList";

	private final static String DIANDIAN_PALING_DETAIL = WATCH_HOST
			+ "/GetGeofenceDetail";
	private final static String DIANDIAN_SAVEPALING = WATCH_HOST
			+ "/SaveGeofence";

	private final static String DIANDIAN_USER_SEARCH = "https://admin.campus-app.example/api/v1/users.json";

	public final static String DIANDIAN_JOIN = "https://admin.campus-app.example/api/v1/classroom/join.json";

	public final static String DIANDIAN_CLASSNAME = "https://admin.campus-app.example/api/v1/classroom/name.json";
	

	public final static String DIANDIAN_STAR = "https://admin.campus-app.example/api/v1/cram_schools/star";
	public final static String DIANDIAN_UPDATE = "https://admin.campus-app.example/api/v1/watches/update.json";

	/**
	 * Static, so a single flag is shared by every DianDianApi instance and can be read or set
	 * without one.
	 */
	public static boolean isLoging = false;

	/**
	 * The handler and context go to BaseApi; every request method below passes its finished
	 * process to that inherited handler field.
	 */
	public DianDianApi(HttpHandler handler, Context context) {
		super(handler, context);
	}

	/**
	 * POSTs the mobile number and password to DIANDIAN_HOST + DIANDIAN_LOGIN and expects a single
	 * UserObj. The phone argument is sent under the key "mobile", matching the key register and
	 * the password-reset calls use.
	 */
	public AbstractHttpRequestProcess<UserObj> login(String phone,
			String password, ApiCallback<UserObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobile", phone));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		// Constructor order for DefaultApiReqeust throughout the class is method, target URI,
		// parameters, callback; the callback's type argument must match the parser's type or the
		// code will not compile.
		ApiReqeust<UserObj> apiReqeust = new DefaultApiReqeust<UserObj>(
				POST, URI.create(DIANDIAN_HOST + DIANDIAN_LOGIN),
				nameValuePairs, callback);

		// A single-object response is parsed by a GsonParser given the response Class; the two
		// trailing arguments to obtainRequest are null in every method of this class.
		AbstractHttpRequestProcess<UserObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<UserObj>(UserObj.class), null,
						null);
		// The process is handed to the handler before it is returned, so the caller receives a
		// process that has already been submitted.
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Note the argument-to-key mapping: the parameter called username is sent as "mobile", and
	 * code is sent as "code". All three are Strings, so swapping arguments at a call site compiles
	 * without error.
	 */
	public AbstractHttpRequestProcess<StatusObj> register(String code,
			String username, String password, ApiCallback<StatusObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobile", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("code", code));
		ApiReqeust<StatusObj> apiReqeust = new DefaultApiReqeust<StatusObj>(
				POST, URI.create(DIANDIAN_HOST + DIANDIAN_REG),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<StatusObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<StatusObj>(StatusObj.class), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * GETs the token-scoped friend list; addFriend targets the same URL with POST.
	 */
	public AbstractHttpRequestProcess<ArrayList<FriendObj>> getFriends(
			String token, ApiCallback<ArrayList<FriendObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<ArrayList<FriendObj>> apiReqeust = new DefaultApiReqeust<ArrayList<FriendObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_FRIENDS), nameValuePairs, callback);

		// The anonymous TypeToken subclass (the trailing braces) records the full generic type
		// ArrayList<FriendObj>, which a Class object cannot express because of erasure; Gson's
		// TypeToken constructor is protected, so the braces are also what lets this compile here.
		AbstractHttpRequestProcess<ArrayList<FriendObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<FriendObj>>(
								new TypeToken<ArrayList<FriendObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * POSTs the token with the current password ("original") and the new one ("password") to the
	 * full DIANDIAN_CHANGEPASS URL, expecting a StatusObj.
	 */
	public AbstractHttpRequestProcess<StatusObj> changePass(String token,
			String original, String password, ApiCallback<StatusObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("original", original));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		ApiReqeust<StatusObj> apiReqeust = new DefaultApiReqeust<StatusObj>(
				POST,
				URI.create(DIANDIAN_CHANGEPASS), nameValuePairs, callback);
		AbstractHttpRequestProcess<StatusObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<StatusObj>(StatusObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Sends only the mobile number, by GET, to the full DIANDIAN_FINDPASS URL. Nothing in this
	 * class links this call to getBackPass; any ordering between them is up to the caller.
	 */
	public AbstractHttpRequestProcess<StatusObj> getVerification(String mobile,
			ApiCallback<StatusObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		ApiReqeust<StatusObj> apiReqeust = new DefaultApiReqeust<StatusObj>(
				GET, URI.create(DIANDIAN_FINDPASS),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<StatusObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<StatusObj>(StatusObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * POSTs mobile, code and the new password to DIANDIAN_RESETPASS and expects a StatusObj; the
	 * code is forwarded unchanged and not checked here.
	 */
	public AbstractHttpRequestProcess<StatusObj> getBackPass(String mobile,
			String code, String password, ApiCallback<StatusObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		nameValuePairs.add(new BasicNameValuePair("code", code));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		ApiReqeust<StatusObj> apiReqeust = new DefaultApiReqeust<StatusObj>(
				POST, URI.create(DIANDIAN_RESETPASS),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<StatusObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<StatusObj>(StatusObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Fetches one page of WorkObj entries: last_id is passed through to the service and readStatus
	 * is sent as its decimal text under the key "readed", e.g. 1 becomes "1".
	 */
	public AbstractHttpRequestProcess<ArrayList<WorkObj>> getWorks(
			int readStatus, String token, String last_id,
			ApiCallback<ArrayList<WorkObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		// last_id is already a String, so String.valueOf(Object) is chosen: a non-null value is
		// sent unchanged, while null becomes the four-character text "null" rather than a null
		// value.
		nameValuePairs.add(new BasicNameValuePair("last_id", String
				.valueOf(last_id)));
		nameValuePairs.add(new BasicNameValuePair("readed", String
				.valueOf(readStatus)));
		ApiReqeust<ArrayList<WorkObj>> apiReqeust = new DefaultApiReqeust<ArrayList<WorkObj>>(
				GET, URI.create(DIANDIAN_HOST + DIANDIAN_WORKS),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ArrayList<WorkObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<WorkObj>>(
								new TypeToken<ArrayList<WorkObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * GETs the pending request list with only the token and parses the response as a list of
	 * ApplyInfo.
	 */
	public AbstractHttpRequestProcess<ArrayList<ApplyInfo>> getApplyRequestList(
			String token, ApiCallback<ArrayList<ApplyInfo>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<ArrayList<ApplyInfo>> apiReqeust = new DefaultApiReqeust<ArrayList<ApplyInfo>>(
				GET,
				URI.create(DIANDIAN_HOST + DIANDIAN_requests), nameValuePairs,
				callback);
		AbstractHttpRequestProcess<ArrayList<ApplyInfo>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<ApplyInfo>>(
								new TypeToken<ArrayList<ApplyInfo>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Sends the token and the request id by GET to the relative accept_join path and expects a
	 * single ApplyInfo back rather than a list.
	 */
	public AbstractHttpRequestProcess<ApplyInfo> accept_join(String token,
			String id, ApiCallback<ApplyInfo> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<ApplyInfo> apiReqeust = new DefaultApiReqeust<ApplyInfo>(
				GET,
				URI.create(DIANDIAN_HOST + DIANDIAN_accept_join),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ApplyInfo> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<ApplyInfo>(ApplyInfo.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Unlike the read-only fetches around it, this uses POST, sending token and id to
	 * DIANDIAN_SETWORKS, and parses the reply as a single WorkObj.
	 */
	public AbstractHttpRequestProcess<WorkObj> setWorkReaded(String token,
			String id, ApiCallback<WorkObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<WorkObj> apiReqeust = new DefaultApiReqeust<WorkObj>(
				POST,
				URI.create(DIANDIAN_HOST + DIANDIAN_SETWORKS), nameValuePairs,
				callback);
		AbstractHttpRequestProcess<WorkObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<WorkObj>(WorkObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Paged fetch keyed by last_id, which is passed through unchanged, so a null last_id reaches
	 * the pair as null instead of the text "null" that getWorks would send.
	 */
	public AbstractHttpRequestProcess<ArrayList<ClassNotificationObj>> getClassNotifications(
			String token, String last_id,
			ApiCallback<ArrayList<ClassNotificationObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("last_id", last_id));
		ApiReqeust<ArrayList<ClassNotificationObj>> apiReqeust = new DefaultApiReqeust<ArrayList<ClassNotificationObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_CLASS_NOFIFICATION), nameValuePairs,
				callback);
		AbstractHttpRequestProcess<ArrayList<ClassNotificationObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<ClassNotificationObj>>(
								new TypeToken<ArrayList<ClassNotificationObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Same shape as getClassNotifications, aimed at the school news path and parsed as
	 * SchoolNotificationObj.
	 */
	public AbstractHttpRequestProcess<ArrayList<SchoolNotificationObj>> getSchoolNotifications(
			String token, String last_id,
			ApiCallback<ArrayList<SchoolNotificationObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("last_id", last_id));
		ApiReqeust<ArrayList<SchoolNotificationObj>> apiReqeust = new DefaultApiReqeust<ArrayList<SchoolNotificationObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_SCHOOL_NOTIFICATION), nameValuePairs,
				callback);
		AbstractHttpRequestProcess<ArrayList<SchoolNotificationObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<SchoolNotificationObj>>(
								new TypeToken<ArrayList<SchoolNotificationObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Queries DIANDIAN_CLASS_LIST with fixed filters: an empty q, type "1" and area "1". Only the
	 * token varies between calls.
	 */
	public AbstractHttpRequestProcess<ArrayList<TeacherObj>> getTeacherList(
			String token, ApiCallback<ArrayList<TeacherObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("q", ""));
		nameValuePairs.add(new BasicNameValuePair("type", "1"));
		nameValuePairs.add(new BasicNameValuePair("area", "1"));
		ApiReqeust<ArrayList<TeacherObj>> apiReqeust = new DefaultApiReqeust<ArrayList<TeacherObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_CLASS_LIST), nameValuePairs, callback);
		AbstractHttpRequestProcess<ArrayList<TeacherObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<TeacherObj>>(
								new TypeToken<ArrayList<TeacherObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Same endpoint and fixed type and area as getTeacherList, with the caller's q in place of the
	 * empty one; the pairs are added in a different order but carry the same keys.
	 */
	public AbstractHttpRequestProcess<ArrayList<TeacherObj>> searchTeacherList(
			String token, ApiCallback<ArrayList<TeacherObj>> callback, String q) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("q", q));
		nameValuePairs.add(new BasicNameValuePair("area", "1"));
		nameValuePairs.add(new BasicNameValuePair("type", "1"));
		ApiReqeust<ArrayList<TeacherObj>> apiReqeust = new DefaultApiReqeust<ArrayList<TeacherObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_CLASS_LIST), nameValuePairs, callback);
		AbstractHttpRequestProcess<ArrayList<TeacherObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<TeacherObj>>(
								new TypeToken<ArrayList<TeacherObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Fetches one page of DianDianQuanObj entries from DIANDIAN_FRIEND_QUAN, optionally limited to
	 * one user.
	 */
	public AbstractHttpRequestProcess<ArrayList<DianDianQuanObj>> getDianDianQuan(
			String token, String last_id,
			ApiCallback<ArrayList<DianDianQuanObj>> callback, String userId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("last_id", last_id));
		// TextUtils.isEmpty is true for both null and "", so in either case the request carries
		// only token and last_id; e.g. userId "42" adds a third pair, user_id=42.
		if(!TextUtils.isEmpty(userId)){
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
		}
		ApiReqeust<ArrayList<DianDianQuanObj>> apiReqeust = new DefaultApiReqeust<ArrayList<DianDianQuanObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_FRIEND_QUAN), nameValuePairs, callback);
		AbstractHttpRequestProcess<ArrayList<DianDianQuanObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<DianDianQuanObj>>(
								new TypeToken<ArrayList<DianDianQuanObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Returns void, so unlike the other methods the caller gets no handle to the process and hears
	 * back only through the callback it passed in. Sends token and id by GET to the full
	 * DIANDIAN_DEL_QUAN URL.
	 */
	public void delDianDianQuan(String token, String id,
			ApiCallback<DianDianQuanObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<DianDianQuanObj> apiReqeust = new DefaultApiReqeust<DianDianQuanObj>(
				GET, URI.create(DIANDIAN_DEL_QUAN),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<DianDianQuanObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<DianDianQuanObj>(
						DianDianQuanObj.class), null, null);
		handler.executeRequest(httpRequest);
	}

	/**
	 * Same URL as getFriends but sent by POST with an extra user_id; the reply is parsed as a list
	 * of FriendObj, not a single object.
	 */
	public AbstractHttpRequestProcess<ArrayList<FriendObj>> addFriend(
			String token, ApiCallback<ArrayList<FriendObj>> callback,
			String user_id) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		ApiReqeust<ArrayList<FriendObj>> apiReqeust = new DefaultApiReqeust<ArrayList<FriendObj>>(
				POST, URI.create(DIANDIAN_HOST
						+ DIANDIAN_FRIENDS), nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<FriendObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<FriendObj>>(
								new TypeToken<ArrayList<FriendObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * GETs DIANDIAN_AREA_LIST with just the token and parses a list of AreaObj.
	 */
	public AbstractHttpRequestProcess<ArrayList<AreaObj>> areas(String token,
			ApiCallback<ArrayList<AreaObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<ArrayList<AreaObj>> apiReqeust = new DefaultApiReqeust<ArrayList<AreaObj>>(
				GET, URI.create(DIANDIAN_AREA_LIST),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<AreaObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<AreaObj>>(
								new TypeToken<ArrayList<AreaObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * POSTs name, device_id and password with the token to DIANDIAN_DEVICE; getDevice reads from
	 * the same URL with GET. The reply is parsed as a single watchDeviceObj.
	 */
	public AbstractHttpRequestProcess<watchDeviceObj> addDevice(String token,
			ApiCallback<watchDeviceObj> callback, String name,
			String device_id, String password) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		Log.i("addDevice", "device_id == " + device_id);
		ApiReqeust<watchDeviceObj> apiReqeust = new DefaultApiReqeust<watchDeviceObj>(
				POST, URI.create(DIANDIAN_DEVICE),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<watchDeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<watchDeviceObj>(watchDeviceObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * The only watch-service call in this class sent by POST. It carries only DeviceID and the
	 * fixed Key, not the getRequestWatch defaults, and its URL does not follow WATCH_HOST.
	 */
	public AbstractHttpRequestProcess<WatchSetingObj> getDeviceSeting(
			String deviceID, ApiCallback<WatchSetingObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("Key", "YOUR_WATCH_API_KEY"));
		ApiReqeust<WatchSetingObj> apiReqeust = new DefaultApiReqeust<WatchSetingObj>(
				POST, URI.create(DIANDIAN_GETDEVICESETINFO),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<WatchSetingObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<WatchSetingObj>(WatchSetingObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * GET on the same DIANDIAN_DEVICE URL that addDevice POSTs to, parsed as a list of DeviceObj.
	 */
	public AbstractHttpRequestProcess<ArrayList<DeviceObj>> getDevice(
			String token, ApiCallback<ArrayList<DeviceObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<ArrayList<DeviceObj>> apiReqeust = new DefaultApiReqeust<ArrayList<DeviceObj>>(
				GET, URI.create(DIANDIAN_DEVICE),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<DeviceObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<DeviceObj>>(
								new TypeToken<ArrayList<DeviceObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Sends token and the caller's area value to DIANDIAN_AD; area is passed unchanged, including
	 * when null.
	 */
	public AbstractHttpRequestProcess<ArrayList<AdObj>> getAd(String token,
			ApiCallback<ArrayList<AdObj>> callback, String area) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("area", area));
		ApiReqeust<ArrayList<AdObj>> apiReqeust = new DefaultApiReqeust<ArrayList<AdObj>>(
				GET, URI.create(DIANDIAN_AD), nameValuePairs,
				callback);
		AbstractHttpRequestProcess<ArrayList<AdObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<AdObj>>(
								new TypeToken<ArrayList<AdObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Flexible search on DIANDIAN_CLASS_LIST: token, area and type are always sent, while q and
	 * the coordinates are added only when present. For example q "" and lat null give three pairs,
	 * and q "math" with lat "30.1" and lng "120.2" give six.
	 */
	public AbstractHttpRequestProcess<ArrayList<TeacherObj>> getSpecityClass(
			String token, ApiCallback<ArrayList<TeacherObj>> callback,
			String areaId, String type, String q,String lat,String lng) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("area", areaId));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		// Both null and "" leave q out entirely, rather than sending an empty q as getTeacherList
		// does.
		if(q!=null && !"".equals(q)){
			nameValuePairs.add(new BasicNameValuePair("q", q));	
		}
		// Only lat is checked: when lat is non-null, lng is added as given, so a null lng still
		// produces a "lng" pair with a null value; when lat is null, neither key is sent.
		if (lat != null) {
			nameValuePairs.add(new BasicNameValuePair("lat", lat));
			nameValuePairs.add(new BasicNameValuePair("lng", lng));
		}

		ApiReqeust<ArrayList<TeacherObj>> apiReqeust = new DefaultApiReqeust<ArrayList<TeacherObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_CLASS_LIST), nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<TeacherObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<TeacherObj>>(
								new TypeToken<ArrayList<TeacherObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * GETs DIANDIAN_USER_DEVICE with the token and parses a list of watchDeviceObj.
	 */
	public AbstractHttpRequestProcess<ArrayList<watchDeviceObj>> getUserDeviceList(
			String token, ApiCallback<ArrayList<watchDeviceObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<ArrayList<watchDeviceObj>> apiReqeust = new DefaultApiReqeust<ArrayList<watchDeviceObj>>(
				GET, URI.create(DIANDIAN_USER_DEVICE),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ArrayList<watchDeviceObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<watchDeviceObj>>(
								new TypeToken<ArrayList<watchDeviceObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	// Common parameters shared by the watch service requests
	private List<NameValuePair> getRequestWatch() {
		// A new list is built on every call because each caller appends its own DeviceID and other
		// keys; a shared list would carry one request's additions into the next. The eight
		// defaults include the fixed Key, a fixed SelectCount of "200" and UserID "0".
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("TimeZones", "China Standard Time"));
		nameValuePairs.add(new BasicNameValuePair("UserID", "0"));
		nameValuePairs.add(new BasicNameValuePair("ShowLBS", "1"));
		nameValuePairs.add(new BasicNameValuePair("MapType", "BaiDu"));
		nameValuePairs.add(new BasicNameValuePair("SelectCount", "200"));
		nameValuePairs.add(new BasicNameValuePair("Key", "YOUR_WATCH_API_KEY"));
		nameValuePairs.add(new BasicNameValuePair("Language", "CH-CN"));
		nameValuePairs.add(new BasicNameValuePair("TypeID", "1"));
		return nameValuePairs;
	}

	/**
	 * Starts from the getRequestWatch defaults and adds DeviceID, StartTime and EndTime. The times
	 * are passed through as text, with no format or range check here.
	 */
	public AbstractHttpRequestProcess<HostoryRouteObj> getHostoryRoutes(
			String deviceID, String startTime, String endTime,
			ApiCallback<HostoryRouteObj> callback) {
		List<NameValuePair> nameValuePairs = getRequestWatch();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("StartTime", startTime));
		nameValuePairs.add(new BasicNameValuePair("EndTime", endTime));

		ApiReqeust<HostoryRouteObj> apiReqeust = new DefaultApiReqeust<HostoryRouteObj>(
				GET, URI.create(DIANDIAN_HOSTORY_ROUTE),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<HostoryRouteObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<HostoryRouteObj>(
						HostoryRouteObj.class), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Adds DeviceID and an empty FilterWarn value to the shared defaults and parses a single
	 * DeviceObj.
	 */
	public AbstractHttpRequestProcess<DeviceObj> getDeviceStatus(
			String deviceID, ApiCallback<DeviceObj> callback) {
		List<NameValuePair> nameValuePairs = getRequestWatch();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("FilterWarn", ""));
		ApiReqeust<DeviceObj> apiReqeust = new DefaultApiReqeust<DeviceObj>(
				GET, URI.create(DIANDIAN_GETDEVICESTATUS),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<DeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<DeviceObj>(DeviceObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Builds its own list rather than starting from getRequestWatch, so only these six keys are
	 * sent; the key "Paramter" is spelled exactly as the receiving operation is given it here, and
	 * renaming it changes the request.
	 */
	public AbstractHttpRequestProcess<DeviceObj> sendCommandByAPP(String sn,
			String deviceID, String commandtype, String model,
			String paramter, ApiCallback<DeviceObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("SN", sn));
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("CommandType", commandtype));
		nameValuePairs.add(new BasicNameValuePair("Model", model));
		nameValuePairs.add(new BasicNameValuePair("Paramter", paramter));
		nameValuePairs.add(new BasicNameValuePair("Key", "YOUR_WATCH_API_KEY"));

		ApiReqeust<DeviceObj> apiReqeust = new DefaultApiReqeust<DeviceObj>(
				GET, URI.create(DIANDIAN_SENDCOMMANDBYAPP),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<DeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<DeviceObj>(DeviceObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Sends DeviceID, OldPass and NewPass with the fixed Key by GET to WATCH_HOST +
	 * "/UpdateDevicePass", without the shared defaults.
	 */
	public AbstractHttpRequestProcess<DeviceObj> updateDevicePass(
			String deviceID, String OldPass, String NewPass,
			ApiCallback<DeviceObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("OldPass", OldPass));
		nameValuePairs.add(new BasicNameValuePair("NewPass", NewPass));
		nameValuePairs.add(new BasicNameValuePair("Key", "YOUR_WATCH_API_KEY"));

		ApiReqeust<DeviceObj> apiReqeust = new DefaultApiReqeust<DeviceObj>(
				GET, URI.create(DIANDIAN_UPDATEDEVICEPASS),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<DeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<DeviceObj>(DeviceObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Starts from the getRequestWatch defaults, adds DeviceID and Model, and calls the tracking
	 * operation, parsing a single watchDeviceObj.
	 */
	public AbstractHttpRequestProcess<watchDeviceObj> getWatchLocation(
			String deviceID, String model,
			ApiCallback<watchDeviceObj> callback, String requestType) {
		List<NameValuePair> nameValuePairs = getRequestWatch();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("Model", model));
		ApiReqeust<watchDeviceObj> apiReqeust = new DefaultApiReqeust<watchDeviceObj>(
				GET, URI.create(DIANDIAN_GETTRACKING),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<watchDeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<watchDeviceObj>(watchDeviceObj.class),
						null, null);
		// The caller's requestType is stored on the process before executeRequest, so it is
		// already present when the handler receives the process; getAddressByLatlng does the same.
		httpRequest.setRequestType(requestType);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Uses a three-key list (DeviceID, the fixed time zone name and Key) instead of the full
	 * getRequestWatch defaults.
	 */
	public AbstractHttpRequestProcess<watchDeviceObj> getDeviceDetail(
			String deviceID, ApiCallback<watchDeviceObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("TimeZones",
				"China Standard Time"));
		nameValuePairs.add(new BasicNameValuePair("Key", "YOUR_WATCH_API_KEY"));

		ApiReqeust<watchDeviceObj> apiReqeust = new DefaultApiReqeust<watchDeviceObj>(
				GET, URI.create(DIANDIAN_GETDEVICEDETAIL),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<watchDeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<watchDeviceObj>(watchDeviceObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * POSTs to the full DIANDIAN_REMOVE_DEVICE URL with the token and an id value, and parses the
	 * reply as a single watchDeviceObj.
	 */
	public AbstractHttpRequestProcess<watchDeviceObj> relieveWatch(
			String token, String deviceID, String id,
			ApiCallback<watchDeviceObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Log.i("relieveWatch", "id == " + id);
		Log.i("relieveWatch", "device_id == " + deviceID);
		nameValuePairs.add(new BasicNameValuePair("id", deviceID));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<watchDeviceObj> apiReqeust = new DefaultApiReqeust<watchDeviceObj>(
				POST,
				URI.create(DIANDIAN_REMOVE_DEVICE), nameValuePairs, callback);

		AbstractHttpRequestProcess<watchDeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<watchDeviceObj>(watchDeviceObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Reverse lookup that needs no device: only Lat, Lng, map type, language and Key are sent,
	 * with capitalised keys unlike the lowercase lat/lng in getSpecityClass.
	 */
	public AbstractHttpRequestProcess<watchDeviceObj> getAddressByLatlng(
			String lat, String lng, ApiCallback<watchDeviceObj> callback,
			String requestType) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Lat", lat));
		nameValuePairs.add(new BasicNameValuePair("Lng", lng));

		nameValuePairs.add(new BasicNameValuePair("MapType", "BaiDu"));
		nameValuePairs.add(new BasicNameValuePair("Language", "ZH-CN"));
		nameValuePairs.add(new BasicNameValuePair("Key", "YOUR_WATCH_API_KEY"));
		ApiReqeust<watchDeviceObj> apiReqeust = new DefaultApiReqeust<watchDeviceObj>(
				GET, URI.create(DIANDIAN_GETADDRESSBYLATLNG),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<watchDeviceObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<watchDeviceObj>(watchDeviceObj.class),
						null, null);
		httpRequest.setRequestType(requestType);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Starts from the shared defaults and adds only DeviceID; the reply is parsed as an
	 * ElecPalingObj container.
	 */
	public AbstractHttpRequestProcess<ElecPalingObj> getPalings(
			String deviceID, ApiCallback<ElecPalingObj> callback) {
		List<NameValuePair> nameValuePairs = getRequestWatch();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));

		ApiReqeust<ElecPalingObj> apiReqeust = new DefaultApiReqeust<ElecPalingObj>(
				GET, URI.create(DIANDIAN_PALINGS),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ElecPalingObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<ElecPalingObj>(ElecPalingObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Shared defaults plus DeviceID and GeofenceID, sent by GET to the DelGeofence operation and
	 * parsed as an ElecPalingObj.
	 */
	public AbstractHttpRequestProcess<ElecPalingObj> delPaling(String deviceID,
			String geofenceID, ApiCallback<ElecPalingObj> callback) {
		List<NameValuePair> nameValuePairs = getRequestWatch();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("GeofenceID", geofenceID));
		ApiReqeust<ElecPalingObj> apiReqeust = new DefaultApiReqeust<ElecPalingObj>(
				GET, URI.create(DIANDIAN_DELGEOFENCE),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ElecPalingObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<ElecPalingObj>(ElecPalingObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Builds its own list, so SelectCount and the other defaults are not sent. The device is
	 * identified by the key "ID" rather than "DeviceID", and paging values arrive as Strings, so
	 * callers format page numbers themselves, e.g. "1" and "20".
	 */
	public AbstractHttpRequestProcess<WarnPageObj> getWatchWarnList(
			String deviceID, String pageNo, String pageCount,
			ApiCallback<WarnPageObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("PageNo", pageNo));
		nameValuePairs.add(new BasicNameValuePair("PageCount", pageCount));
		nameValuePairs.add(new BasicNameValuePair("TypeID", "1"));
		nameValuePairs.add(new BasicNameValuePair("Language", "ZH-CN"));
		nameValuePairs.add(new BasicNameValuePair("TimeZones",
				"China Standard Time"));
		nameValuePairs.add(new BasicNameValuePair("Key", "YOUR_WATCH_API_KEY"));
		ApiReqeust<WarnPageObj> apiReqeust = new DefaultApiReqeust<WarnPageObj>(
				GET, URI.create(DIANDIAN_GETWARNLIST),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<WarnPageObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<WarnPageObj>(WarnPageObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Shared defaults plus DeviceID and GeofenceID; the reply is parsed as the nested
	 * ElecPalingObj.PalingObj type, so the callback must use that type too.
	 */
	public AbstractHttpRequestProcess<ElecPalingObj.PalingObj> getPalingDetail(
			String deviceID, String geofenceid,
			ApiCallback<ElecPalingObj.PalingObj> callback) {
		List<NameValuePair> nameValuePairs = getRequestWatch();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceID));
		nameValuePairs.add(new BasicNameValuePair("GeofenceID", geofenceid));

		ApiReqeust<ElecPalingObj.PalingObj> apiReqeust = new DefaultApiReqeust<ElecPalingObj.PalingObj>(
				GET, URI.create(DIANDIAN_PALING_DETAIL),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ElecPalingObj.PalingObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<ElecPalingObj.PalingObj>(
						ElecPalingObj.PalingObj.class), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * One operation serves both creating and updating, with the caller's geofenceid sent as given.
	 * All six inputs are Strings and the argument order (name, lat, lng, radius, geofence id,
	 * device id) differs from the order the keys are added, so swapped call-site arguments compile
	 * silently.
	 */
	public AbstractHttpRequestProcess<ElecPalingObj.PalingObj> addOrUpdatePaling(
			String geofencename, String lat, String lng, String radius,
			String geofenceid, String deviceid,
			ApiCallback<ElecPalingObj.PalingObj> callback) {
		List<NameValuePair> nameValuePairs = getRequestWatch();
		nameValuePairs.add(new BasicNameValuePair("DeviceID", deviceid));
		nameValuePairs.add(new BasicNameValuePair("Lat", lat));
		nameValuePairs.add(new BasicNameValuePair("Lng", lng));
		nameValuePairs.add(new BasicNameValuePair("Radius", radius));
		nameValuePairs.add(new BasicNameValuePair("GeofenceID", geofenceid));
		nameValuePairs.add(new BasicNameValuePair("GeofenceName", geofencename));
		// Remark is always sent, as an empty value, alongside the caller's fields.
		nameValuePairs.add(new BasicNameValuePair("Remark", ""));

		ApiReqeust<ElecPalingObj.PalingObj> apiReqeust = new DefaultApiReqeust<ElecPalingObj.PalingObj>(
				GET, URI.create(DIANDIAN_SAVEPALING),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ElecPalingObj.PalingObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<ElecPalingObj.PalingObj>(
						ElecPalingObj.PalingObj.class), null, null);
		handler.executeRequest(httpRequest);

		return httpRequest;
	}

	/**
	 * Sends token and the caller's q to DIANDIAN_USER_SEARCH and parses matches as FriendObj
	 * entries, the same type the friend-list calls use.
	 */
	public AbstractHttpRequestProcess<ArrayList<FriendObj>> searchUser(
			String token, ApiCallback<ArrayList<FriendObj>> callback, String q) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("q", q));
		ApiReqeust<ArrayList<FriendObj>> apiReqeust = new DefaultApiReqeust<ArrayList<FriendObj>>(
				GET, URI.create(DIANDIAN_USER_SEARCH),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<FriendObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<FriendObj>>(
								new TypeToken<ArrayList<FriendObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Paged news fetch filtered by tag_id; all three values are passed through unchanged.
	 */
	public AbstractHttpRequestProcess<ArrayList<SitNewsObj>> getSiteNews(
			String tag_id, String token, String last_id,
			ApiCallback<ArrayList<SitNewsObj>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("last_id", last_id));
		nameValuePairs.add(new BasicNameValuePair("tag_id", tag_id));
		ApiReqeust<ArrayList<SitNewsObj>> apiReqeust = new DefaultApiReqeust<ArrayList<SitNewsObj>>(
				GET, URI.create(DIANDIAN_SITE_NEWS),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<SitNewsObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<SitNewsObj>>(
								new TypeToken<ArrayList<SitNewsObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * POSTs a new item with tag_id, title, content and token to DIANDIAN_SEND_NEWS and expects the
	 * single SitNewsObj back.
	 */
	public AbstractHttpRequestProcess<SitNewsObj> sendSiteNews(String tag_id,
			String title, String content, String token,
			ApiCallback<SitNewsObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tag_id", tag_id));
		nameValuePairs.add(new BasicNameValuePair("title", title));
		nameValuePairs.add(new BasicNameValuePair("content", content));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<SitNewsObj> apiReqeust = new DefaultApiReqeust<SitNewsObj>(
				POST, URI.create(DIANDIAN_SEND_NEWS),
				nameValuePairs, callback);

		AbstractHttpRequestProcess<SitNewsObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<SitNewsObj>(SitNewsObj.class), null,
						null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Sends only the token to DIANDIAN_SITE_NEWS_tags and parses a list of NewsSitesTag.
	 */
	public AbstractHttpRequestProcess<ArrayList<NewsSitesTag>> getSiteNewsTypes(
			String token, String last_id,
			ApiCallback<ArrayList<NewsSitesTag>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		ApiReqeust<ArrayList<NewsSitesTag>> apiReqeust = new DefaultApiReqeust<ArrayList<NewsSitesTag>>(
				GET, URI.create(DIANDIAN_SITE_NEWS_tags),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ArrayList<NewsSitesTag>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<NewsSitesTag>>(
								new TypeToken<ArrayList<NewsSitesTag>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * Removal is a GET to the relative friends/delete path with token and user_id, and the reply
	 * is parsed as a list of FriendObj.
	 */
	public AbstractHttpRequestProcess<ArrayList<FriendObj>> delFriend(
			String token, ApiCallback<ArrayList<FriendObj>> callback,
			String user_id) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		ApiReqeust<ArrayList<FriendObj>> apiReqeust = new DefaultApiReqeust<ArrayList<FriendObj>>(
				GET, URI.create(DIANDIAN_HOST
						+ DIANDIAN_DEL_FRIENDS), nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<FriendObj>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<FriendObj>>(
								new TypeToken<ArrayList<FriendObj>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}

	/**
	 * The only request here without any parameters: an empty list, not null, is passed to the
	 * request constructor.
	 */
	public AbstractHttpRequestProcess<VersionObj> upateApk(
			ApiCallback<VersionObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		ApiReqeust<VersionObj> apiReqeust = new DefaultApiReqeust<VersionObj>(
				GET, URI.create(DIANDIAN_HOST + DIANDIAN_APK_UPLOAD),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<VersionObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<VersionObj>(VersionObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	
	/**
	 * POSTs six caller-supplied values (token, title, content, type, id, image) to
	 * DIANDIAN_SENDPOST; the callback comes first in this method's argument list, unlike most
	 * methods here.
	 */
	public AbstractHttpRequestProcess<VersionObj> sendNotifition(
			ApiCallback<VersionObj> callback,String token,String title,String content,String type,String id,String image) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("title", title));
		nameValuePairs.add(new BasicNameValuePair("content", content));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		nameValuePairs.add(new BasicNameValuePair("image", image));
		ApiReqeust<VersionObj> apiReqeust = new DefaultApiReqeust<VersionObj>(
				POST, URI.create(DIANDIAN_SENDPOST),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<VersionObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<VersionObj>(VersionObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	
	/**
	 * GETs DIANDIAN_GETPOST with token and id and parses one WorkObj.
	 */
	public AbstractHttpRequestProcess<WorkObj> getWorkDetail(String token,
			String id, ApiCallback<WorkObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<WorkObj> apiReqeust = new DefaultApiReqeust<WorkObj>(
				GET,
				URI.create(DIANDIAN_GETPOST), nameValuePairs,
				callback);
		AbstractHttpRequestProcess<WorkObj> httpRequest = apiReqeust
				.obtainRequest(new GsonParser<WorkObj>(WorkObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	
	/**
	 * POSTs token, id, name and phone_number to DIANDIAN_UPDATE and parses a StatusObj.
	 */
	public AbstractHttpRequestProcess<StatusObj> updateWatchName(String token,
			String id,String name,String phone_number, ApiCallback<StatusObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("phone_number", phone_number));
		ApiReqeust<StatusObj> apiReqeust = new DefaultApiReqeust<StatusObj>(
				POST, URI.create(DIANDIAN_UPDATE),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<StatusObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<StatusObj>(StatusObj.class), null,
						null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	
	/**
	 * Fetches the token's classroom list from DIANDIAN_MYCLASS, parsed as a list of the nested
	 * UserObj.ClassRoom type.
	 */
	public AbstractHttpRequestProcess<ArrayList<UserObj.ClassRoom>> getMyClass(String token,ApiCallback<ArrayList<UserObj.ClassRoom>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));

		ApiReqeust<ArrayList<UserObj.ClassRoom>> apiReqeust = new DefaultApiReqeust<ArrayList<UserObj.ClassRoom>>(
				GET, URI.create(DIANDIAN_MYCLASS), nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<UserObj.ClassRoom>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<UserObj.ClassRoom>>(
								new TypeToken<ArrayList<UserObj.ClassRoom>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	/**
	 * Builds a request identical to getMyClass: same URL, same single token parameter and same
	 * result type.
	 */
	public AbstractHttpRequestProcess<ArrayList<UserObj.ClassRoom>> getContants(String token,ApiCallback<ArrayList<UserObj.ClassRoom>> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));

		ApiReqeust<ArrayList<UserObj.ClassRoom>> apiReqeust = new DefaultApiReqeust<ArrayList<UserObj.ClassRoom>>(
				GET, URI.create(DIANDIAN_MYCLASS), nameValuePairs, callback);

		AbstractHttpRequestProcess<ArrayList<UserObj.ClassRoom>> httpRequest = apiReqeust
				.obtainRequest(
						new GsonArrayParser<ArrayList<UserObj.ClassRoom>>(
								new TypeToken<ArrayList<UserObj.ClassRoom>>() {
								}), null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	/**
	 * GETs DIANDIAN_JOIN with token and the classroom id and parses a JoinResultObj.
	 */
	public AbstractHttpRequestProcess<JoinResultObj> joinClassRoom(String token,
			String id, ApiCallback<JoinResultObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<JoinResultObj> apiReqeust = new DefaultApiReqeust<JoinResultObj>(
				GET, URI.create(DIANDIAN_JOIN),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<JoinResultObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<JoinResultObj>(JoinResultObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	/**
	 * GETs DIANDIAN_CLASSNAME with token and id and parses a ClassRoomObj.
	 */
	public AbstractHttpRequestProcess<ClassRoomObj> getClassName(String token,
			String id, ApiCallback<ClassRoomObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<ClassRoomObj> apiReqeust = new DefaultApiReqeust<ClassRoomObj>(
				GET, URI.create(DIANDIAN_CLASSNAME),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ClassRoomObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<ClassRoomObj>(ClassRoomObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	
	/**
	 * GETs the full DIANDIAN_POST URL with token and id, parsing the reply as a ClassRoomObj.
	 */
	public AbstractHttpRequestProcess<ClassRoomObj> getPostDetail(String token,
			String id, ApiCallback<ClassRoomObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<ClassRoomObj> apiReqeust = new DefaultApiReqeust<ClassRoomObj>(
				GET, URI.create(DIANDIAN_POST),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ClassRoomObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<ClassRoomObj>(ClassRoomObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	
	
	/**
	 * GETs DIANDIAN_STAR with token and id; the reply is parsed as a ClassRoomObj, the same type
	 * getClassName and getPostDetail use.
	 */
	public AbstractHttpRequestProcess<ClassRoomObj> collect(String token,
			String id, ApiCallback<ClassRoomObj> callback) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		ApiReqeust<ClassRoomObj> apiReqeust = new DefaultApiReqeust<ClassRoomObj>(
				GET, URI.create(DIANDIAN_STAR),
				nameValuePairs, callback);
		AbstractHttpRequestProcess<ClassRoomObj> httpRequest = apiReqeust
				.obtainRequest(
						new GsonParser<ClassRoomObj>(ClassRoomObj.class),
						null, null);
		handler.executeRequest(httpRequest);
		return httpRequest;
	}
	
	
	
}
