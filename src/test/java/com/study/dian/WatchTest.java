package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.study.dian.activity.AddDeviceActivity;
import com.study.dian.activity.DeviceListActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.WatchActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonObject;
import com.study.dian.activity.ChildWhereActivity;

import com.study.dian.activity.HistoryRouteSetActivity;
import com.study.dian.activity.HostoryRouteActivity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.study.dian.activity.AmbitusSearchActivity;
import com.study.dian.activity.AmbitusWebViewActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.MessageCenterActivity;
import com.study.dian.model.ElecPalingObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.service.WarnMessageService;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WatchTest extends AppTestBase {

	/** Logs in as the seed parent, taps the grid's child button and waits for the watch status. */
	static WatchActivity openWatch(String phone) throws Exception {
		MainActivity main = login(phone, "123456");
		main.findViewById(R.id.whereChild).performClick();
		Intent intent = waitForStarted(main);
		assertEquals(WatchActivity.class.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	static Intent tapCell(Activity watch, int position) {
		GridView grid = (GridView) watch.findViewById(R.id.calssifygridview);
		grid.performItemClick(null, position, position);
		return shadowOf(watch).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theChildButtonShowsTheChosenWatchWithStatusAndBattery() throws Exception {
		final WatchActivity watch = openWatch("13800000001");
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		assertEquals("小明的手表 静止 电量85%", text(watch, R.id.deviceid));
	}

	@Test
	public void withNoWatchBoundTheCellsSaySo() throws Exception {
		final WatchActivity watch = openWatch("13800000002");
		waitForToast("您还没有绑定手表");
		ShadowToast.reset();
		assertNull(tapCell(watch, 0));
		assertEquals("您还没有绑定手表", ShadowToast.getTextOfLatestToast());
		assertNull(tapCell(watch, 5));
		assertEquals("您还没有绑定手表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addingAWatchThenChoosingItIsRemembered() throws Exception {
		final WatchActivity watch = openWatch("13800000001");
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		AddDeviceActivity add = open(tapCell(watch, 7));
		((EditText) add.findViewById(R.id.deviceId)).setText("10002");
		add.findViewById(R.id.bundle).performClick();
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
		final ListView rows = ((com.studycirclelistviewlibrary.listview.PullToRefreshListView) list
				.findViewById(R.id.refreshListview)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 3);
		shadowOf(rows).performItemClick(2);
		assertEquals("2", list.getSharedPreferences("watchsp", 0).getString("lastwatchid", ""));
		shadowOf(watch).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		waitFor(() -> text(watch, R.id.deviceid).startsWith("妹妹的手表"));
		assertEquals("妹妹的手表 运动 电量60%", text(watch, R.id.deviceid));

		final WatchActivity again = open(new Intent(watch, WatchActivity.class));
		waitFor(() -> text(again, R.id.deviceid).length() > 0);
		assertEquals("妹妹的手表 运动 电量60%", text(again, R.id.deviceid));
	}

	@After
	public void clearLocation() {
		System.clearProperty("diandian.location");
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.resource_map)).getMap();
	}

	static Marker lastMarker(BaiduMap map) {
		Marker last = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				last = (Marker) o;
			}
		}
		return last;
	}

	@Test
	public void whereIsTheChildShowsMetresAwayAndTheAddress() throws Exception {
		final WatchActivity watch = openWatch("13800000001");
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		ActivityController<ChildWhereActivity> c = Robolectric.buildActivity(ChildWhereActivity.class, tapCell(watch, 0));
		final ChildWhereActivity where = c.setup().get();
		try {
			waitFor(() -> text(where, R.id.devicelocation).equals("小明的手表:沈阳市和平区实验小学"));
			LatLng child = new LatLng(41.806, 123.432);
			assertEquals((int) DistanceUtil.getDistance(new LatLng(41.80, 123.43), child) + "米", text(where, R.id.distance_text));
			assertEquals(41.806, lastMarker(map(where)).getPosition().latitude, 1e-9);
			assertEquals(14f, map(where).getMapStatus().zoom, 0f);
			where.findViewById(R.id.mapchangebtn).performClick();
			assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map(where).getMapType());
		} finally {
			c.destroy();
		}
	}

	@Test
	public void aNonGpsFixCloseToThePhoneIsNearby() throws Exception {
		System.setProperty("diandian.location", "41.8110,123.4320");
		JsonObject d = server.device("10001");
		d.addProperty("isGPS", "0");
		d.addProperty("lat", "41.8120");
		final WatchActivity watch = openWatch("13800000001");
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		ActivityController<ChildWhereActivity> c = Robolectric.buildActivity(ChildWhereActivity.class, tapCell(watch, 0));
		final ChildWhereActivity where = c.setup().get();
		try {
			waitFor(() -> text(where, R.id.distance_text).length() > 0);
			assertEquals("附近", text(where, R.id.distance_text));
			assertEquals(41.811, lastMarker(map(where)).getPosition().latitude, 1e-9);
		} finally {
			c.destroy();
		}
	}

	/** Taps a date or time field of the route screen and sets its picker. */
	static void pick(Activity a, int id, int x, int y, int z) {
		a.findViewById(id).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof DatePickerDialog) {
			((DatePickerDialog) d).updateDate(x, y, z);
		} else {
			((TimePickerDialog) d).updateTime(x, y);
		}
		((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static HistoryRouteSetActivity openRouteSet() throws Exception {
		final WatchActivity watch = openWatch("13800000001");
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		HistoryRouteSetActivity set = open(tapCell(watch, 1));
		set.findViewById(R.id.custom).performClick();
		return set;
	}

	@Test
	public void routeHistoryShowsTheTrackOfTheChosenRange() throws Exception {
		HistoryRouteSetActivity set = openRouteSet();
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MINUTE, -100);
		pick(set, R.id.startdate, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		pick(set, R.id.starttime, from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), 0);
		set.findViewById(R.id.searchbtn).performClick();
		Intent toRoute = shadowOf(set).getNextStartedActivity();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(from.getTime()), toRoute.getStringExtra("startTime"));
		final HostoryRouteActivity route = open(toRoute);
		waitFor(() -> map(route).getInfoWindow() != null);
		assertEquals(7, map(route).getOverlays().size());
		JsonObject first = server.device("10001").getAsJsonArray("track").get(5).getAsJsonObject();
		String pt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(first.get("time").getAsLong()));
		assertEquals("小明的手表\n" + pt + "\n速度：3\n停留时间：0分钟",
				((TextView) map(route).getInfoWindow().getBitmapDescriptor().getView()).getText().toString());
		assertEquals(41.804, map(route).getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void aRangeWithNoTrackSaysSoAndAnEmptyRangeIsRefused() throws Exception {
		HistoryRouteSetActivity set = openRouteSet();
		pick(set, R.id.enddate, 2015, 0, 2);
		pick(set, R.id.startdate, 2015, 0, 2);
		pick(set, R.id.endtime, 0, 0, 0);
		set.findViewById(R.id.searchbtn).performClick();
		assertEquals("结束时间不能大于开始时间", ShadowToast.getTextOfLatestToast());
		pick(set, R.id.startdate, 2015, 0, 1);
		set.findViewById(R.id.searchbtn).performClick();
		final HostoryRouteActivity route = open(shadowOf(set).getNextStartedActivity());
		waitForToast("该时段没有历史轨迹");
		waitFor(() -> map(route).getMapStatus().zoom == 15f);
		assertEquals(41.80, map(route).getMapStatus().target.latitude, 1e-9);
		assertEquals(0, map(route).getOverlays().size());
	}

	/** Drags the list down (refresh) or up (load more) far enough and lets go. */
	static void pull(PullToRefreshListView v, boolean down) {
		ListView list = v.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float y = 300, dy = down ? 400 : -400;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, y + (i == 0 ? 0 : i == 1 ? dy / 2 : dy), 0));
		}
	}

	@Test
	public void messagesPageThroughTheWarnings20APage() throws Exception {
		final WatchActivity watch = openWatch("13800000001");
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		MessageCenterActivity messages = open(tapCell(watch, 3));
		final PullToRefreshListView v = (PullToRefreshListView) messages.findViewById(R.id.refreshListview);
		final ListView rows = v.getRefreshableView();
		waitFor(() -> rows.getCount() == 21);
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("低电量报警", ((TextView) first.findViewById(R.id.item_detail)).getText().toString());
		pull(v, false);
		waitFor(() -> rows.getCount() == 26);
		pull(v, false);
		waitForToast("没有更多数据了");
		assertEquals(26, rows.getCount());
		pull(v, true);
		waitFor(() -> rows.getCount() == 21);
	}

	@Test
	public void nearbySearchHandsTheCategoryAndThePhonesFixToThePoiSearch() throws Exception {
		final WatchActivity watch = openWatch("13800000001");
		waitFor(() -> text(watch, R.id.deviceid).length() > 0);
		AmbitusSearchActivity search = open(tapCell(watch, 6));
		GridView grid = (GridView) search.findViewById(R.id.calssifygridview);
		grid.performItemClick(null, 5, 5);
		waitFor(() -> BaiduMapPoiSearch.getLastOption() != null);
		PoiParaOption option = BaiduMapPoiSearch.getLastOption();
		assertEquals("医院", option.getKey());
		assertEquals(2000, option.getRadius());
		assertEquals(41.80, option.getCenter().latitude, 1e-9);
		assertEquals(123.43, option.getCenter().longitude, 1e-9);

		String uri = server.url() + "/ads/1.html";
		final WebView web = (WebView) open(new Intent(search, AmbitusWebViewActivity.class).putExtra("titlename", "医院")
				.putExtra("uri", uri)).findViewById(R.id.webview);
		waitFor(() -> uri.equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void theWarnServiceIsRegisteredAndStartsAndTheOtherWatchCallsAnswer() throws Exception {
		login("13800000001", "123456");
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		app.getPackageManager().getServiceInfo(new ComponentName(app, WarnMessageService.class), 0);
		Robolectric.buildService(WarnMessageService.class, new Intent(app, WarnMessageService.class)
				.putExtra("mCurrentID", "10001")).create().startCommand(0, 1);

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
		DianDianContext.getInstance().getDemoApi().getUserDeviceList(DianDianContext.getInstance().getCurrentUser().getToken(), cb);
		waitFor(() -> got.get() != null);
		watchDeviceObj w = ((ArrayList<watchDeviceObj>) got.get()).get(0);
		assertEquals("小明的手表", w.getName());
		assertEquals("41.806000", w.getLat());
		got.set(null);
		DianDianContext.getInstance().getDemoApi().getPalingDetail("10001", "2", cb);
		waitFor(() -> got.get() != null);
		ElecPalingObj.PalingObj fence = (ElecPalingObj.PalingObj) got.get();
		assertEquals("家", fence.getFenceName());
		assertEquals("41.806000", fence.getDeviceLat());
	}
}
