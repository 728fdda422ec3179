/*
 * Shows on a Baidu map where a bound watch is relative to the phone. initData reads the device id
 * and DeviceObj from the intent and starts Baidu location. Each phone fix goes through
 * MyLocationListenner to addParentMark, which redraws the parent marker and, when a device is
 * bound, starts a single AutoLocation thread that asks the API for the watch position every 15
 * seconds. Watch replies reach onComplete, which draws the child marker with addChildMark and then
 * requests a readable address for that point. isLeave, set in onDestroy, ends the polling loop and
 * makes late replies return early.
 */
package com.study.dian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.study.dian.R;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.watchDeviceObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.util.WaittingDialog;

import java.util.ArrayList;

public class ChildWhereActivity extends WatchBaseActivity implements
        ApiCallback, View.OnClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Button mLeftBtn;
    private Button mRightBtn;
    private TextView mTitleView;
    private ImageView mMapChangeBtn;
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Single listener instance; every location fix it receives is passed on to addParentMark.
     */
    public MyLocationListenner myListener = new MyLocationListenner();



    // 手表该梯坐标
    private LatLng mLatLng;
    //家长该梯坐标
    private LatLng mParentLatLng;
    //孩子该梯坐标
    private LatLng mChildlatLng;

    private TextView mDeviceLocationText;
    private TextView mDistanceText;
    private WaittingDialog mDialog;
    private Marker mChildMarker;
    private Marker mParentMarker;
    /**
     * Set only in onDestroy; it is read both by the polling thread and by onComplete, so neither
     * acts after the screen is gone.
     */
    public boolean isLeave = false;
    /**
     * Zero is the intent default and means no watch is bound. It decides whether the map centres
     * on the phone and whether polling starts at all.
     */
    private int mDeviceId;
    private DeviceObj mDeviceObj;
    /**
     * Guards getAddress so that only one address request is outstanding at a time. It is cleared
     * by the address reply or by its failure.
     */
    public boolean isGeting = false;
    /**
     * Null until the map is first centred. Whichever of addParentMark (only when no device is
     * bound) or addChildMark sets it first fixes the camera, and later fixes never move it again.
     */
    private MapStatus.Builder mBuilder;
    /**
     * True means the normal map type and false means satellite; the map-change button flips it.
     */
    private boolean isNormal = true;
    private ArrayList<Marker> mMarks;
    private Handler mHandler;

    @Override
    protected int setContentViewResId() {
        return R.layout.where_child_layout;
    }

    @Override
    public void initView() {
        mMapChangeBtn = (ImageView) findViewById(R.id.mapchangebtn);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText("实时跟踪");
        mRightBtn.setText("刷新");
        mMapView = (MapView) findViewById(R.id.resource_map);
        mDeviceLocationText = (TextView) findViewById(R.id.devicelocation);
        mDistanceText = (TextView) findViewById(R.id.distance_text);

        mBaiduMap = mMapView.getMap();

        mRightBtn.setOnClickListener(this);
        mMapChangeBtn.setOnClickListener(this);


    }

    @Override
    public void initData() {
        // When the extra is absent the id is 0, and then only the phone location is shown and
        // mDeviceObj is not read here.
        mDeviceId = getIntent().getIntExtra("deviceId", 0);
        mDeviceObj = (DeviceObj) getIntent()
                .getSerializableExtra("mDeviceObj");
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        if (mDeviceId == 0) {
            Toast.makeText(this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
            mDeviceLocationText.setText("您还没有绑定手表");
            startLocation();

        } else {
            startLocation();
            mDeviceLocationText.setText(mDeviceObj.getDevice_name() + ":"
                    + "位置获取中...");
            // The dialog stays up until the first watch reply, address reply or failure dismisses
            // it.
            mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
                    "获取数据中。。。");
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }

    }

    /**
     * True from the time startLocation configures and starts the client until the next fix
     * arrives, so repeated refresh taps in between do nothing.
     */
    private boolean locationing = false;

    /**
     * Requests GPS-enabled fixes in bd09ll coordinates (Baidu's latitude/longitude system, which
     * the map also uses), with a 10000 ms scan span and full address information.
     */
    private void startLocation() {
        if (!locationing) {
            locationing = true;
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(10000);
            option.setAddrType("all");
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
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
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        mChildIcon.recycle();
        mParentIcon.recycle();
        // Lets the polling loop end after its current sleep; the icons recycled above must not be
        // used by any marker after this point.
        isLeave = true;
        // 退出时销毁定位
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * Replaces the phone's marker with a new one at the fix. With no bound watch, the first fix
     * centres the map at the current zoom. With a watch, the first fix starts the polling thread,
     * and the thread field makes later fixes reuse that same thread.
     */
    private void addParentMark(double parent_lat, double parent_lng) {

        Log.i("addParentMark ", "lat==" + parent_lat + "  lng == " + parent_lng);

        if (mParentMarker != null)
            mParentMarker.remove();

        mParentLatLng = new LatLng(parent_lat,parent_lng);
        mParentMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(mParentLatLng)
                .icon(mParentIcon));

        if (mBuilder == null && mDeviceId == 0) {
            mBuilder = new MapStatus.Builder();
            mBuilder.target(mParentLatLng).zoom(
                    mBaiduMap.getMapStatus().zoom);
            MapStatus mapStatus = mBuilder.build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mBaiduMap.setMapStatus(u);

        }

        DianDianContext.getInstance().getCurrentUser();
        if (mDeviceId != 0) {
            if (mAutoLocationThread == null) {
                mAutoLocationThread = new Thread(
                        new AutoLocation());
                mAutoLocationThread.start();
            }
        }

    }

    /**
     * Redraws the watch marker. The first call centres the map on the watch at zoom 14 unless the
     * camera was already set. When a phone position is known, the label shows the straight-line
     * distance. If isGPS is "0" and that distance is under 800 m, the marker is drawn on the
     * phone's position instead and the label reads nearby. For example, a reading 523.7 m away
     * with isGPS "0" shows nearby, while the same reading with isGPS "1" shows 523米.
     */
    private void addChildMark(double lat, double lng,String isGPS) {

        if(mParentLatLng!=null) {
            Log.i("gengxin", "h获取地址坐标 parentlat = " + mParentLatLng.latitude + "   parentlng == " + mParentLatLng.longitude);
        }
        Log.i("gengxin","h获取地址坐标 lat = " + lat +"  lng == "+ lng);
        if(mChildMarker != null){
            mChildMarker.remove();
        }

        mChildlatLng = new LatLng(lat,lng);

        if(mBuilder==null) {
            mBuilder = new MapStatus.Builder();
            mBuilder.target(mChildlatLng).zoom(14);
            MapStatus mapStatus = mBuilder.build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mBaiduMap.setMapStatus(u);

        }

        //GPS是否脱离基站
        if(mParentLatLng != null) {
            double distance = DistanceUtil.getDistance(mParentLatLng, mChildlatLng);
            Log.i("gengxin", "distance == " + distance+ "  idgps == "+isGPS);
            if(isGPS.equals("0")&&distance<800){
                mChildlatLng = mParentLatLng;
                mDistanceText.setText("附近");
            }else  {
                // The (int) cast truncates, so the string has no dot and trimFloatStringZero
                // returns it unchanged: a distance of 1234.9 m is shown as 1234米.
                mDistanceText.setText(trimFloatStringZero(String.valueOf((int) distance))+"米");
            }

        }



        OverlayOptions ooA = new MarkerOptions().position(mChildlatLng)
                .icon(mChildIcon).draggable(true);
        mChildMarker = (Marker) mBaiduMap.addOverlay(ooA);

        // Attaches the latest watch reply to the marker as extra info under the key "info".
        if (mDeviceId != 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mData);
            mChildMarker.setExtraInfo(bundle);
        }


    }

    // 标注图标
    BitmapDescriptor mChildIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    BitmapDescriptor mParentIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.mylocation_pressed);

    // 定位基类
    public class MyLocationListenner implements BDLocationListener {

        private LatLng mLatLng;

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            Log.i("BDLocation", location.getCity()+"---"+location.getCityCode()+"---"+location.getStreet()+"---"+location.getStreetNumber());

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            addParentMark(location.getLatitude(), location.getLongitude());
            // Clearing the flag lets the next refresh tap call startLocation again.
            locationing = false;

        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    // 孩子的信息
    private watchDeviceObj mData;

    @Override
    public void onComplete(AbstractHttpRequestProcess request, Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply after destroy finds the map and icons released.
                if (isLeave)
                    return;
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (result != null) {
                    if (request.getRequestType().equals("getwatchlocation")) {
                        mData = (watchDeviceObj) result;
                        isGetLocation = false;
                        // Coordinates arrive as strings. The marker is skipped when either one is
                        // missing, but the address lookup below still runs with mData's values.
                        if (mData.getLat() != null && mData.getLng() != null)
                            addChildMark(Double.parseDouble(mData.getLat()),
                                    Double.parseDouble(mData.getLng()),mData.getIsGPS());
                        getAddress();
                        Log.i("ChildWhereActivity", "lat == " + mData.getLat()+"  lng == " +mData.getLng());
                    } else if (request.getRequestType().equals("getaddress")) {
                        watchDeviceObj resultData = (watchDeviceObj) result;


                        Log.i("ChildWhereActivity", "resultData.getState() == " + resultData.getState());


                        mDeviceLocationText.setText(mDeviceObj.getDevice_name()
                                + ":" + resultData.getState());
                        isGeting = false;
                    }
                }
            }
        });

    }

    /**
     * Polling loop that runs on its own thread: it sends a watch-location request, then sleeps 15
     * s, and repeats until isLeave turns true. An interrupt is only logged, and the loop goes on
     * to the next request.
     */
    class AutoLocation implements Runnable {
        @Override
        public void run() {
            while (!isLeave) {
                try {
                    DianDianContext
                            .getInstance()
                            .getDemoApi()
                            .getWatchLocation(mDeviceObj.getDevice_id(),
                                    mDeviceObj.getModel(),
                                    ChildWhereActivity.this,
                                    "getwatchlocation");
                    Log.i("gengxin", "h获取地址 ");
                    Thread.sleep(15 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created at most once, by the first addParentMark call made while a device is bound.
     */
    private Thread mAutoLocationThread;

    @Override
    public void onFailure(AbstractHttpRequestProcess request, BaseException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (request.getRequestType().equals("getaddress")) {
                    isGeting = false;
                } else if (request.getRequestType().equals("getwatchlocation"))
                    isGetLocation = false;
            }
        });
    }

    public void back(View v) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The refresh button only asks for a new phone fix; watch positions keep coming from
            // the polling thread.
            case R.id.right_btn:
                startLocation();

                break;
            case R.id.mapchangebtn:
                isNormal = !isNormal;
                // The button shows the icon of the map type it will switch to on the next tap.
                if (isNormal) {
                    mMapChangeBtn.setImageResource(R.drawable.map_type_satellite);
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                } else {
                    mMapChangeBtn.setImageResource(R.drawable.map_type_normal);
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                }


                break;

            default:
                break;
        }
    }

    // 获取 省市详细地址用z
    private void getAddress() {
        // Uses the string coordinates from the latest watch reply in mData, tagged "getaddress" so
        // onComplete can recognise the answer.
        if (!isGeting) {
            isGeting = true;
            DianDianContext.getInstance().getDemoApi()
                    .getAddressByLatlng(mData.getLat(), mData.getLng(), this, "getaddress");

        }
    }

    private boolean isGetLocation = true;

    /*
     * 去掉字符串后面多余的“0”
     */
    public String trimFloatStringZero(String price) {
        if (!TextUtils.isEmpty(price)
                && -1 != price.indexOf(".")) {
            price = price.replaceAll("0+$", "");
            price = price.replaceAll("\\.$", "");
        }
        return price;

    }


}
