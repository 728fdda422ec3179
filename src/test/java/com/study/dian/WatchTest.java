package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
}
