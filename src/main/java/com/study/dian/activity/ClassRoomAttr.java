/*
 * Shows one classroom's position on a Baidu map. initView reads the "latlng" and "classroomname"
 * extras, centers the map on that point at the map's current zoom and adds a draggable marker
 * there. The lifecycle methods forward pause, resume and destroy to the MapView.
 */
package com.study.dian.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.study.dian.R;

public class ClassRoomAttr extends BaseActivity {
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * The marker icon is built when the field is initialized and is used by the single marker
	 * added in initView.
	 */
	BitmapDescriptor mChildIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	@Override
	protected int setContentViewResId() {
		
		return R.layout.activity_classroomattr;
	}
	@Override
	protected void initView() {
		
		String latlng = getIntent().getStringExtra("latlng");
		String classroomname = getIntent().getStringExtra("classroomname");
		mTitleView.setText(classroomname);
		// The string must hold longitude, then latitude, split by one space: for "116.40 39.91",
		// lng is 116.40 and lat is 39.91. A missing part or a non-numeric part throws.
		String latlngs[] = latlng.split(" ");
		mMapView = (MapView) findViewById(R.id.resource_map);
		mBaiduMap = mMapView.getMap();
		double lng = Double.parseDouble(latlngs[0]);
		double lat = Double.parseDouble(latlngs[1]);
		LatLng classroomLatLng=new LatLng(lat,lng);
		MapStatus.Builder mBuilder = new MapStatus.Builder();
		// Keeps the map's present zoom and only moves the center to the classroom.
		mBuilder.target(classroomLatLng).zoom(mBaiduMap.getMapStatus().zoom);
		MapStatus mapStatus = mBuilder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(u);
		OverlayOptions ooA = new MarkerOptions().position(classroomLatLng)
				.icon(mChildIcon).draggable(true);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(ooA);
	}

	@Override
	protected void onPause() {
		// The MapView gets the activity's lifecycle calls so it pauses, resumes and releases along
		// with the screen.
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
		super.onDestroy();
	}

	@Override
	protected void initData() {

	}
	public void back(View view) {

		this.finish();
	}
}
