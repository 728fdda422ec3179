/*
 * Drives the watch screen and the screens its grid opens, starting from the home screen's child
 * button. It checks them against the test server's seed data and against the phone position the
 * location client reads from the diandian.location system property. openWatch logs in and opens
 * the watch screen; tapCell clicks a grid cell and returns the intent that cell started. The map
 * helpers read markers and map status, pull fakes drag gestures on pull-to-refresh lists, and pick
 * sets the route screen's pickers. clearLocation resets the property after every test.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.google.gson.JsonObject;
import com.study.dian.activity.AddDeviceActivity;
import com.study.dian.activity.AmbitusSearchActivity;
import com.study.dian.activity.AmbitusWebViewActivity;
import com.study.dian.activity.ChildWhereActivity;
import com.study.dian.activity.DeviceListActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.HistoryRouteSetActivity;
import com.study.dian.activity.HostoryRouteActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.MessageCenterActivity;
import com.study.dian.activity.WatchActivity;
import com.study.dian.model.ElecPalingObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.service.WarnMessageService;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class WatchTest extends AppTestBase {

	/** Logs in, taps the home grid's child button and opens the watch screen. */
	static WatchActivity openWatch(String phone) throws Exception {
		// Every seed account logs in with "123456"; the tests below show that 13800000001 has a
		// bound watch and 13800000002 has none.
		MainActivity main = login(phone, "123456");
		main.findViewById(R.id.whereChild).performClick();
		return open(waitForStarted(main));
	}

	/** The watch screen of the seed parent once its watch's status shows. */
	static WatchActivity openWatch() throws Exception {
		final WatchActivity watch = openWatch("13800000001");
		// The status line fills in only after the watch data arrives, so callers get a screen
		// whose device text is already set.
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		return watch;
	}

	static Intent tapCell(Activity watch, int position) {
		GridView grid = (GridView) watch.findViewById(R.id.calssifygridview);
		// Passes position as both the position and the row id, with no view.
		// getNextStartedActivity then takes the intent off the shadow's queue, or returns null
		// when the cell started nothing.
		grid.performItemClick(null, position, position);
		return shadowOf(watch).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theChildButtonShowsTheChosenWatchWithStatusAndBattery() throws Exception {
		// The status line joins the watch name, its motion status and the battery level as a
		// percentage.
		assertEquals("小明的手表 静止 电量85%", text(openWatch(), R.id.deviceid));
	}

	@Test
	public void withNoWatchBoundTheCellsSaySo() throws Exception {
		final WatchActivity watch = openWatch("13800000002");
		waitForToast("您还没有绑定手表");
		ShadowToast.reset();
		// With no watch bound, the cell starts nothing and shows the toast again; that is why the
		// earlier toast is cleared first.
		assertNull(tapCell(watch, 0));
		assertEquals("您还没有绑定手表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addingAWatchThenChoosingItIsRemembered() throws Exception {
		final WatchActivity watch = openWatch();
		AddDeviceActivity add = open(tapCell(watch, 7));
		((EditText) add.findViewById(R.id.deviceId)).setText("10002");
		add.findViewById(R.id.bundle).performClick();
		// A missing password is caught before any request, so its toast is checked at once; the
		// wrong password "000000" needs the reply, so it uses waitForToast.
		assertEquals("设备密码没有填写", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.devicePwd)).setText("000000");
		add.findViewById(R.id.bundle).performClick();
		waitForToast("添加设备失败");
		((EditText) add.findViewById(R.id.deviceName)).setText("妹妹的手表");
		((EditText) add.findViewById(R.id.devicePwd)).setText("654321");
		add.findViewById(R.id.bundle).performClick();
		waitForToast("添加设备成功");

		Intent toList = tapCell(watch, 4);
		DeviceListActivity list = open(toList);
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refreshListview)).getRefreshableView();
		// Waits for the adapter to reach 3 rows after the new watch was added; position 2 is then
		// clicked.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		shadowOf(rows).performItemClick(2);
		// Choosing a row stores its id under lastwatchid in the watchsp preferences, which the
		// fresh watch screen below reads back.
		assertEquals("2", list.getSharedPreferences("watchsp", 0).getString("lastwatchid", ""));
		// Delivers the list's result to the watch screen, which then shows the chosen watch's
		// name, status and battery.
		shadowOf(watch).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		waitFor(() -> text(watch, R.id.deviceid).equals("妹妹的手表 运动 电量60%"));
		final WatchActivity again = open(new Intent(watch, WatchActivity.class));
		waitFor(() -> text(again, R.id.deviceid).equals("妹妹的手表 运动 电量60%"));
	}

	@After
	public void clearLocation() {
		// LocationClient.currentFix reads this property on every fix, so leaving it set would move
		// the phone for later tests.
		System.clearProperty("diandian.location");
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.resource_map)).getMap();
	}

	static Marker lastMarker(BaiduMap map) {
		Marker last = null;
		// Keeps the last Marker in overlay order and skips other overlay kinds; returns null when
		// there is no marker.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				last = (Marker) o;
			}
		}
		return last;
	}

	/** Where is the child (cell 0); destroyed at the end so that its polling stops. */
	static ActivityController<ChildWhereActivity> openWhere() throws Exception {
		// Built through a controller rather than open so that each test can destroy it in its
		// finally block.
		return Robolectric.buildActivity(ChildWhereActivity.class, tapCell(openWatch(), 0)).setup();
	}

	@Test
	public void whereIsTheChildShowsMetresAwayAndTheAddress() throws Exception {
		ActivityController<ChildWhereActivity> c = openWhere();
		final ChildWhereActivity where = c.get();
		try {
			waitFor(() -> text(where, R.id.devicelocation).equals("小明的手表:沈阳市和平区实验小学"));
			// The expected text uses the same DistanceUtil, from the default phone fix
			// 41.80,123.43 to the watch's 41.806,123.432, truncated to whole metres.
			double d = DistanceUtil.getDistance(new LatLng(41.80, 123.43), new LatLng(41.806, 123.432));
			assertEquals((int) d + "米", text(where, R.id.distance_text));
			assertEquals(41.806, lastMarker(map(where)).getPosition().latitude, 1e-9);
			// The first overlay is the phone's marker at the default fix; the last marker is the
			// watch's position.
			assertEquals(41.80, ((Marker) map(where).getOverlays().get(0)).getPosition().latitude, 1e-9);
			assertEquals(14f, map(where).getMapStatus().zoom, 0f);
		} finally {
			c.destroy();
		}
	}

	@Test
	public void aNonGpsFixCloseToThePhoneIsNearby() throws Exception {
		// Puts the phone at 41.8110,123.4320 and gives device 10001 a non-GPS fix at latitude
		// 41.8120, about 111 m north (0.001 degree of latitude).
		System.setProperty("diandian.location", "41.8110,123.4320");
		JsonObject d = server.device("10001");
		d.addProperty("isGPS", "0");
		d.addProperty("lat", "41.8120");
		ActivityController<ChildWhereActivity> c = openWhere();
		final ChildWhereActivity where = c.get();
		try {
			waitFor(() -> text(where, R.id.distance_text).length() > 0);
			// For this fix the distance reads 附近 instead of metres, and the last marker sits at
			// the phone's 41.811 rather than the device's 41.812.
			assertEquals("附近", text(where, R.id.distance_text));
			assertEquals(41.811, lastMarker(map(where)).getPosition().latitude, 1e-9);
		} finally {
			c.destroy();
		}
	}

	/** Taps a date or time field of the route screen and sets its picker. */
	static void pick(Activity a, int id, int x, int y, int z) {
		a.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A date picker takes year, zero-based month and day from x, y and z; a time picker takes
		// hour and minute from x and y and ignores z.
		if (d instanceof DatePickerDialog) {
			((DatePickerDialog) d).updateDate(x, y, z);
		} else {
			((TimePickerDialog) d).updateTime(x, y);
		}
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posts, so the field shows the chosen value before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static HistoryRouteSetActivity openRouteSet() throws Exception {
		HistoryRouteSetActivity set = open(tapCell(openWatch(), 1));
		set.findViewById(R.id.custom).performClick();
		return set;
	}

	@Test
	public void routeHistoryShowsTheTrackOfTheChosenRange() throws Exception {
		HistoryRouteSetActivity set = openRouteSet();
		Calendar from = Calendar.getInstance();
		// The range starts 100 minutes before now; the end fields keep whatever the screen set.
		from.add(Calendar.MINUTE, -100);
		pick(set, R.id.startdate, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		pick(set, R.id.starttime, from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), 0);
		set.findViewById(R.id.searchbtn).performClick();
		final HostoryRouteActivity route = open(shadowOf(set).getNextStartedActivity());
		// The info window appears once the track is drawn, so it marks the end of loading.
		waitFor(() -> map(route).getInfoWindow() != null);
		assertEquals(7, map(route).getOverlays().size());
		// The info window shows the point at index 5 of the device's track, with its millisecond
		// time formatted as yyyy-MM-dd HH:mm:ss.
		JsonObject first = server.device("10001").getAsJsonArray("track").get(5).getAsJsonObject();
		String pt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(first.get("time").getAsLong()));
		assertEquals("小明的手表\n" + pt + "\n速度：3\n停留时间：0分钟",
				((TextView) map(route).getInfoWindow().getBitmapDescriptor().getView()).getText().toString());
		assertEquals(41.804, map(route).getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void aRangeWithNoTrackSaysSoAndAnEmptyRangeIsRefused() throws Exception {
		HistoryRouteSetActivity set = openRouteSet();
		// Sets both dates to 2015-01-02 (month 0 is January) and the end time to 00:00, so the
		// search is refused with a toast.
		pick(set, R.id.enddate, 2015, 0, 2);
		pick(set, R.id.startdate, 2015, 0, 2);
		pick(set, R.id.endtime, 0, 0, 0);
		set.findViewById(R.id.searchbtn).performClick();
		assertEquals("结束时间不能大于开始时间", ShadowToast.getTextOfLatestToast());
		// Moving the start back a day to 2015-01-01 lets the search go through to a range with no
		// track.
		pick(set, R.id.startdate, 2015, 0, 1);
		set.findViewById(R.id.searchbtn).performClick();
		final HostoryRouteActivity route = open(shadowOf(set).getNextStartedActivity());
		waitForToast("该时段没有历史轨迹");
		// With no track, the map centres on the phone's 41.80 at zoom 15 and draws no overlays.
		waitFor(() -> map(route).getMapStatus().zoom == 15f);
		assertEquals(41.80, map(route).getMapStatus().target.latitude, 1e-9);
		assertEquals(0, map(route).getOverlays().size());
	}

	/** Drags the list down (refresh) or up (load more) far enough and lets go. */
	static void pull(PullToRefreshListView v, boolean down) {
		ListView list = v.getRefreshableView();
		// Scrolls to the first row for a pull down or the last row for a pull up, then idles so
		// the selection lands before the drag.
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float y = 300, dy = down ? 400 : -400;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Sends four events 10 ms apart at x 100: down at y 300, a move by half of dy, a move
			// by all of dy, then up there. A pull down runs y 300, 500, 700, 700; a pull up runs
			// 300, 100, -100, -100.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, y + (i == 0 ? 0 : i == 1 ? dy / 2 : dy), 0));
		}
	}

	@Test
	public void messagesPageThroughTheWarnings20APage() throws Exception {
		MessageCenterActivity messages = open(tapCell(openWatch(), 3));
		final PullToRefreshListView v = (PullToRefreshListView) messages.findViewById(R.id.refreshListview);
		final ListView rows = v.getRefreshableView();
		// The first page gives 21 rows; the item at position 1 holds the first warning.
		waitFor(() -> rows.getCount() == 21);
		TextView first = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_detail);
		assertEquals("低电量报警", first.getText().toString());
		pull(v, false);
		// One pull up adds 5 rows to reach 26; a second shows the no-more-data toast and keeps 26;
		// a pull down reloads back to 21.
		waitFor(() -> rows.getCount() == 26);
		pull(v, false);
		waitForToast("没有更多数据了");
		assertEquals(26, rows.getCount());
		pull(v, true);
		waitFor(() -> rows.getCount() == 21);
	}

	@Test
	public void nearbySearchHandsTheCategoryAndThePhonesFixToThePoiSearch() throws Exception {
		AmbitusSearchActivity search = open(tapCell(openWatch(), 6));
		GridView grid = (GridView) search.findViewById(R.id.calssifygridview);
		// Cell 5 of this grid sends the key "医院", a 2000 m radius and the phone's default fix as
		// the centre.
		grid.performItemClick(null, 5, 5);
		waitFor(() -> BaiduMapPoiSearch.getLastOption() != null);
		PoiParaOption option = BaiduMapPoiSearch.getLastOption();
		assertEquals("医院", option.getKey());
		assertEquals(2000, option.getRadius());
		assertEquals(41.80, option.getCenter().latitude, 1e-9);

		String uri = server.url() + "/ads/1.html";
		final WebView web = (WebView) open(new Intent(search, AmbitusWebViewActivity.class).putExtra("titlename", "医院")
				.putExtra("uri", uri)).findViewById(R.id.webview);
		// The web screen takes its title and page address as extras and must load that URL in its
		// WebView.
		waitFor(() -> uri.equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void theWarnServiceIsRegisteredAndStartsAndTheOtherWatchCallsAnswer() throws Exception {
		login("13800000001", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// getServiceInfo throws NameNotFoundException when the service is not declared, so this
		// line alone checks the registration.
		app.getPackageManager().getServiceInfo(new ComponentName(app, WarnMessageService.class), 0);
		// Creates and starts the service for device 10001, then calls onStartCommand once more
		// with a null intent.
		Robolectric.buildService(WarnMessageService.class, new Intent(app, WarnMessageService.class)
				.putExtra("mCurrentID", "10001")).create().startCommand(0, 1).get().onStartCommand(null, 0, 2);

		// Holds either the result or the BaseException from the callback; tests poll it until it
		// is non-null and clear it between calls.
		final AtomicReference<Object> got = new AtomicReference<Object>();
		ApiCallback cb = new ApiCallback() {
			@Override
			public void onComplete(AbstractHttpRequestProcess request, Object result) {
				got.set(result);
			}

			@Override
			public void onFailure(AbstractHttpRequestProcess request, BaseException e) {
				got.set(e);
			}
		};
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		// Calls the API directly with the logged-in user's token; the result is an ArrayList of
		// watchDeviceObj with the seed watch first.
		api.getUserDeviceList(DianDianContext.getInstance().getCurrentUser().getToken(), cb);
		waitFor(() -> got.get() != null);
		watchDeviceObj w = ((ArrayList<watchDeviceObj>) got.get()).get(0);
		assertEquals("小明的手表", w.getName());
		got.set(null);
		// Fetches fence 2 of device 10001; the reply is a PalingObj whose latitude comes back as a
		// six-decimal string.
		api.getPalingDetail("10001", "2", cb);
		waitFor(() -> got.get() != null);
		ElecPalingObj.PalingObj fence = (ElecPalingObj.PalingObj) got.get();
		assertEquals("家", fence.getFenceName());
		assertEquals("41.806000", fence.getDeviceLat());
	}
}
