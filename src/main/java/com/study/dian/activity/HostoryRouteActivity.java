/*
 * Loads one device's route history for a given time range and shows it on a Baidu map. initData
 * reads the device id, range and device object from the intent, shows a waiting dialog and sends
 * the history request with this activity as the callback. initView centres the map on fixed
 * coordinates and installs a marker click handler. onComplete either draws one marker per route
 * point, plus a polyline and an info window on the first point, or, when there is no usable data,
 * starts a location client that re-centres the map on the phone's position. Each marker's z-index
 * is its point's position in mData's device list, which the click handler uses to find the point's
 * details.
 */
package com.study.dian.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.study.dian.R;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.HostoryRouteObj;
import com.study.dian.model.HostoryRouteObj.RouteObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

public class HostoryRouteActivity extends WatchBaseActivity implements
		ApiCallback {
	private MapView mMapView;
	/**
	 * Fixed starting centre of the map, used by init before any route or location arrives.
	 */
	private double lat = 31.833784, lng = 117.21133;
	private double[][] datas = new double[40][2];
	/**
	 * Collects every drawn point across calls to drawHostoryRoute; its first element is where the
	 * map centres and the first info window opens.
	 */
	ArrayList<LatLng> mListDatas = new ArrayList<LatLng>();
	private LatLng mLatLng;
	private InfoWindow mInfoWindow;
	ArrayList<Marker> mListMarkers = new ArrayList<Marker>();
	private BaiduMap mBaiduMap;
	private int mDeviceId;
	private String mEndTime, mStartTime;
	private WaittingDialog mDialog;
	/**
	 * Set only by a non-null response; the marker click handler reads it to look up the point
	 * behind a marker.
	 */
	private HostoryRouteObj mData;
	private BitmapDescriptor mMarkIcon;
	private TextView mShowmessage;
	private DeviceObj mDeviceObj;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_hostory_route;
	}

	@Override
	protected void initView() {
		mTitleView.setText("历史轨迹");
		mMapView = (MapView) findViewById(R.id.resource_map);
		mBaiduMap = mMapView.getMap();
		init();
	}

	@Override
	protected void initData() {
		mMarkIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);

		// With no "deviceId" extra this is 0, and no request is sent.
		mDeviceId = getIntent().getIntExtra("deviceId", 0);
		mStartTime = getIntent().getStringExtra("startTime");
		mEndTime = getIntent().getStringExtra("endTime");
		mDeviceObj = (DeviceObj) getIntent()
				.getSerializableExtra("mDeviceObj");
		if (mDeviceId == 0) {
			Toast.makeText(HostoryRouteActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		} else {
			mDialog = new WaittingDialog(HostoryRouteActivity.this,
					R.style.CustomDialogStyle, "获取数据中。。。");
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			DianDianContext.getInstance().getCurrentUser();
			// The result comes back through onComplete or onFailure on this activity.
			DianDianContext.getInstance()
					.getDemoApi()
					.getHostoryRoutes(String.valueOf(mDeviceId), mStartTime,
							mEndTime, this);

		}
	}

	private void init() {
		LatLng ll = new LatLng(lat, lng);
		MapStatus.Builder builder = new MapStatus.Builder();
		// Zoom 19 is close in; addParentMark later uses 15 for the located position.
		builder.target(ll).zoom(19.0f);
		MapStatus mapStatus = builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				View mInfoWindowView = LayoutInflater.from(
						HostoryRouteActivity.this).inflate(
						R.layout.route_window, null);
				mShowmessage = (TextView) mInfoWindowView
						.findViewById(R.id.showmessage);
				// The z-index set in drawHostoryRoute is the point's position in the devices list,
				// so it selects that point's RouteObj.
				RouteObj routeObj = mData.getDevices().get(marker.getZIndex());
				StringBuilder buttonMessage = new StringBuilder();
				buttonMessage.append(mDeviceObj.getDevice_name()).append("\n");
				buttonMessage.append(routeObj.getPt()).append("\n");
				buttonMessage.append("速度：").append(routeObj.getS()).append("\n");
				buttonMessage.append("停留时间：").append(routeObj.getStm());
				mShowmessage.setText(buttonMessage.toString());
				// The info window is a bitmap of the text view, shifted 80 pixels up on the y axis
				// from the marker's position.
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory
						.fromView(mShowmessage), marker.getPosition(), -80,
						null);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true consumes the click.
				return true;
			}
		});
	}

	private void drawRoute() {

		OverlayOptions ooPolyline = new PolylineOptions().width(5)
				.color(0xAAFF0000).points(mListDatas);
		mBaiduMap.addOverlay(ooPolyline);
	}

	@Override
	protected void onPause() {
		// The MapView receives the activity's pause, resume and destroy calls so the map follows
		// the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// mLocClient exists only once startLocation has run, which happens only when no route data
		// was available.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onComplete(AbstractHttpRequestProcess request,
			final Object data) {
		// Dialog and map work is posted to the UI thread with runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					// Clearing the reference makes later checks skip a dialog that is already
					// dismissed.
					mDialog = null;
				}
				if (data != null) {
					// A null response keeps any earlier mData, so the state check below is made
					// against that earlier object.
					mData = (HostoryRouteObj) data;
				}
				// Only state "0" counts as route data; a null mData or any other state falls back
				// to locating the phone.
				if (mData == null || !mData.getState().equals("0")) {
					Toast.makeText(HostoryRouteActivity.this, "该时段没有历史轨迹",
							1000).show();
					startLocation();
				} else {
					drawHostoryRoute(mData.getDevices());
				}
			}
		});
	}

	/**
	 * Relies on devices holding at least one entry, because the first point is read for centring
	 * and for the info window.
	 */
	private void drawHostoryRoute(ArrayList<RouteObj> devices) {
		BitmapDescriptor routeTexture = BitmapDescriptorFactory
				.fromResource(R.drawable.redcolor);
		List<BitmapDescriptor> customList = new ArrayList<BitmapDescriptor>();
		customList.add(routeTexture);
		List<LatLng> points = new ArrayList<LatLng>();
		List<Integer> index = new ArrayList<Integer>();
	
		for (RouteObj routeObj : devices) {
			// Coordinates arrive as strings; Double.parseDouble throws NumberFormatException if
			// one is not numeric.
			LatLng latLng = new LatLng(
					Double.parseDouble(routeObj.getLat()),
					Double.parseDouble(routeObj.getLng()));
			points.add(latLng);
			index.add(0);

			// the marker's z-index holds the point's position in the list
			OverlayOptions ooA = new MarkerOptions().position(latLng)
					.icon(mMarkIcon).zIndex(devices.indexOf(routeObj))
					.draggable(true);
			Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			mListDatas.add(latLng);
			mListMarkers.add(mMarker);
		}
		// The polyline is drawn only for three or more points; with one or two points only markers
		// show. Its final width is 10, because the later width call replaces 15.
		if (points.size() > 2) {
			OverlayOptions ooPolyline = new PolylineOptions().width(15)
					.color(0xAAFF0000).points(points).customTexture(routeTexture)
					.width(10);
			mBaiduMap.addOverlay(ooPolyline);
		}
		// Moves the map centre to the first collected point and keeps the current zoom.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mListDatas.get(0));
		mBaiduMap.animateMapStatus(u);

		View mInfoWindowView = LayoutInflater.from(HostoryRouteActivity.this)
				.inflate(R.layout.route_window, null);
		TextView showmessage = (TextView) mInfoWindowView
				.findViewById(R.id.showmessage);

		StringBuilder buttonMessage = new StringBuilder();
		// The first info window shows the same fields as the marker click handler: device name,
		// pt, speed and stay time.
		RouteObj routeObj = devices.get(0);
		buttonMessage.append(mDeviceObj.getDevice_name()).append("\n");
		buttonMessage.append(routeObj.getPt()).append("\n");
		buttonMessage.append("速度：").append(routeObj.getS()).append("\n");
		buttonMessage.append("停留时间：").append(routeObj.getStm());
		showmessage.setText(buttonMessage);
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(showmessage),
				mListDatas.get(0) , -80, null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request,
			final BaseException e) {
		// On failure the dialog is closed and an error toast shown; the map keeps its starting
		// centre.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(HostoryRouteActivity.this, "获取轨迹失败", 1000).show();
			}

		});

	}

	public void back(View view) {
		onBackPressed();
	}

	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Replaces the dialog reference with a location dialog; the listener dismisses it when the
	 * first fix arrives.
	 */
	private void startLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mDialog = new WaittingDialog(HostoryRouteActivity.this,
				R.style.CustomDialogStyle, "正在定位您现在的位置。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests Baidu's lat/lng coordinates, matching the map's coordinate system.
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms, but the listener stops the client after the first non-null
		// location, so in practice one fix is used.
		option.setScanSpan(1000);
		// "all" asks for address details, which fill the city and street values written to the
		// log.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		private LatLng mLatLng;

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				Log.i("BDLocation",
						location.getCity() + "---" + location.getCityCode() + "---"
								+ location.getStreet() + "---"
								+ location.getStreetNumber());
				new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mLatLng = new LatLng(location.getLatitude(), location
						.getLongitude());
				// Stopping here ends the repeating requests set by setScanSpan.
				mLocClient.stop();

				addParentMark(location.getLatitude(), location.getLongitude());
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * Centres the map on the given position at zoom 15 without animation; despite its name it adds
	 * no marker.
	 */
	private void addParentMark(double lat, double lng) {
		LatLng mParentLatLng = new LatLng(lat, lng);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(mParentLatLng).zoom(15.0f);
		MapStatus mapStatus = builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(u);
	}

}
