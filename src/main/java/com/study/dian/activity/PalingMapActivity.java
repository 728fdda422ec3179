/*
 * Lets the user place a circular fence on a Baidu map and hands its center and radius back to the
 * calling screen. initData reads the starting lat, lng and radius strings from the intent; if both
 * coordinates are nonzero it calls initMap directly, otherwise it shows a waiting dialog and asks
 * the API for the watch location, and onComplete then calls initMap. initMap draws the circle and
 * installs a listener that redraws it at the map center after every pan. The plus and minus
 * handlers change the radius and redraw, and savePaling returns the current map center and radius
 * as strings.
 */
package com.study.dian.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.study.dian.R;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

public class PalingMapActivity extends WatchBaseActivity implements ApiCallback{

    private MapView mMapView;
    private TextView mRadiustext;
    /**
     * Circle radius in meters; the buttons keep it in steps of 100 between 100 and 5000, but the
     * value read from the intent is not clamped.
     */
    private int mRadius = 100;
    private double mInitLat;
    private double mInitLng;
    private WaittingDialog mDialog;
    private BaiduMap mBaiduMap;
    private DeviceObj mDeviceObj;
    /**
     * Null until initMap runs; the same options object is changed and re-added on every redraw.
     */
    private CircleOptions mCircleOption;

    @Override
    protected void initData() {
        // Needed only when the location has to be fetched, where its device id and model are sent.
        mDeviceObj= (DeviceObj) getIntent().getSerializableExtra("mDeviceObj");
        Log.i("mDeviceObj","PalingMapActivity--mDeviceObj == "+mDeviceObj);
        // A missing extra makes parseDouble throw NullPointerException and unparseable text throws
        // NumberFormatException, so the caller must always pass lat, lng and radius.
        mInitLat=Double.parseDouble(getIntent().getStringExtra("lat"));
        mInitLng=Double.parseDouble(getIntent().getStringExtra("lng"));

        // Parsed as a double and truncated, so "250.7" becomes 250; mRadiustext must already be
        // set by initView.
        mRadius=(int)Double.parseDouble(getIntent().getStringExtra("radius"));
        mRadiustext.setText(String.valueOf(mRadius));
        // A zero in either coordinate counts as no known position, so the watch location is
        // requested instead.
        if(mInitLat!=0&&mInitLng!=0)
        {
            LatLng ll = new LatLng(mInitLat, mInitLng);
            initMap(ll);
        }
        else
        {
            mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "获取数据中。。。");
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            // The answer arrives through onComplete or onFailure of this activity.
            DianDianContext.getInstance().getDemoApi().getWatchLocation(mDeviceObj.getDevice_id(), mDeviceObj.getModel(), this, "");
        }

    }

    private void initMap(LatLng ll)
    {
        Log.i("initMap","mInitLat == "+mInitLat+"   mInitLng == "+mInitLng);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(15.0f);
        MapStatus mapStatus = builder.build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        mCircleOption = new CircleOptions()
                .center(ll)
                .radius(mRadius)
                .fillColor(0xAA4682B4);
        mBaiduMap.addOverlay(mCircleOption);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                // Removes every overlay when a drag starts, so the circle is hidden while the map
                // moves.
                mBaiduMap.clear();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapstatus) {
                LatLng centenLatlng=mapstatus.target;

                // Re-centers the shared options on the new map center and draws again, so the
                // circle always sits where savePaling will read the center.
                mCircleOption.center(centenLatlng);
                mBaiduMap.addOverlay(mCircleOption);

            }

            @Override
            public void onMapStatusChange(MapStatus mapstatus) {
            }
        });
    }


    public void increaseDistance(View view)
    {
        // For example 4950 becomes 5050 and is then clamped to 5000.
        mRadius+=100;

        if(mRadius>5000)
        {
            mRadius=5000;
        }
        mRadiustext.setText(String.valueOf(mRadius));
        // Before the map has its circle only the radius changes; initMap draws it with that.
        if (mCircleOption == null)
            return;
        // Clearing first keeps the old circle from staying under the new one.
        mBaiduMap.clear();
        mCircleOption.radius(mRadius);
        mBaiduMap.addOverlay(mCircleOption);
    }

    public void reduceDistance(View view)
    {
        // For example 150 becomes 50 and is then raised to 100.
        mRadius-=100;
        if(mRadius<100)
        {
            mRadius=100;
        }
        mRadiustext.setText(String.valueOf(mRadius));
        if (mCircleOption == null)
            return;
        mBaiduMap.clear();
        mCircleOption.radius(mRadius);
        mBaiduMap.addOverlay(mCircleOption);
    }

    public void savePaling()
    {
        Intent intent = new Intent();
        // The map center is used, which equals the circle center once a pan has finished; results
        // use the same keys as the input extras.
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        Log.i("PalingMapActivity","lat == "+mapStatus.target.latitude+"  lng == "+mapStatus.target.longitude+"   radius == "+mRadius);
        intent.putExtra("lat", String.valueOf(mapStatus.target.latitude));
        intent.putExtra("lng", String.valueOf(mapStatus.target.longitude));
        intent.putExtra("radius", String.valueOf(mRadius));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess request, final Object obj) {
        // The map and dialog are views, so the work is posted to the UI thread.
        runOnUiThread(new Runnable()
        {
            private watchDeviceObj mData;

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(PalingMapActivity.this, "获取手表位置成功", 1000).show();
                if (obj != null)
                {
                    mData = (watchDeviceObj) obj;
                    if(mData!=null)
                    {
                        // The watch coordinates are strings; unparseable text throws here on the
                        // UI thread.
                        initMap(new LatLng(Double.parseDouble(mData.getLat()),Double.parseDouble(mData.getLng())));
                    }
                }
            }
        });
    }

    @Override
    public void onFailure(AbstractHttpRequestProcess request, BaseException e) {
        // On failure no circle is drawn, so the radius buttons only change the text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(PalingMapActivity.this, "获取手表位置失败", 1000).show();
            }
        });
    }

    public void back(View view)
    {
        finish();
    }

    @Override
    protected void onPause() {
        // MapView needs the activity lifecycle forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        mMapView.onDestroy();
        if (mDialog != null)
            mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.activity_paling_seting;
    }

    @Override
    protected void initView() {
        // The right title button saves the fence; the map and radius text are looked up here for
        // initData and initMap to use.
        mTitleView.setText("添加电子栅栏");
        mRightBtn.setText("保存");
        mRightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0) {
                savePaling();
            }
        });
        mMapView = (MapView) findViewById(R.id.resource_map);
        mRadiustext=(TextView) findViewById(R.id.distancetext);
        mBaiduMap=mMapView.getMap();
    }
}
