/*
 * Shows stores near the user on a Google map and lets the user pick one to carry an order forward.
 * A location-permission request starts the flow: it sends the store request with live, saved or
 * event-supplied coordinates, and the reply fills the store list only once. Markers are drawn
 * either by the reply handler, when the map already exists, or by onMapReady, when the map arrives
 * later, so either order of arrival ends with the same markers. Tapping a marker fills a bottom
 * panel, and tapping that panel passes the chosen store and the order data from the launching
 * intent to ChooseStoreActivity. The MapView gets each activity lifecycle callback forwarded to
 * it.
 */
package com.selnolin.lensunc.ui.activity.order;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.permissionx.guolindev.PermissionX;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.LocationBean;
import com.selnolin.lensunc.bean.order.ChooseStoreBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.views.EditTextClearable;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class NearByStoreActivity extends BaseActivity implements OnMapReadyCallback {
    private static final String TAG = "NearByStoreActivity";

    private ImageView ivBack;
    private EditTextClearable etEnterCity;
    private ImageView imgSearch;
    private MapView mapStore;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private LinearLayout llTitleBg;
    private CheckBox tvTitleRightAll;
    private TextView tvTitleRight;
    private LinearLayout llPrint;
    private ImageView ivPrint;
    private TextView tvPrint;
    private RelativeLayout rlBottom;
    private ImageView imgStore;
    private TextView tvStoreName;
    private TextView tvDistance;
    private TextView tvStoreAddress;
    private TextView tvStoreTime;
    /**
     * Stores from the first successful reply; a marker's tag is its index here, so the list must
     * not be reordered while markers are shown.
     */
    private List<ChooseStoreBean.DataBean.ListBean> list = new ArrayList<>();
    private GoogleMap mGoogleMap;
    /**
     * Index into list of the last tapped marker; the marker click listener sets it before it makes
     * the bottom panel visible.
     */
    private int position;
    private String sureType;
    private String cid;
    private String gid;
    private String imgName;
    private String fid;
    private String num;
    private String remark;
    private String name;
    private String category_id;
    private String plt_name;
    private String filePath;
    private String width;
    private String height;

    /**
     * Finishes this screen when the order-success string is posted on EventBus.
     */
    @Subscribe
    public void getMsg(String mWord) {
        if (Consts.makeOrderSuccess.equals(mWord)) {         //下单成功，通知选择门店界面结束自己
            finish();
        }
    }

    @Subscribe             //接收定位事件
    public void getLocation(LocationBean locationBean) {
        // Skips events with an empty longitude or latitude, or with the literal text "null" as
        // longitude, so only usable coordinates reach httpRequestData.
        if (TextUtils.isEmpty(locationBean.getLongitude())
                || TextUtils.isEmpty(locationBean.getLatitude())
                || "null".equals(locationBean.getLongitude())) {
            LogUtil.d("获取门店信息传经纬度lng-----拦截lng=null或lat=null");
            return;
        }
        // Has no effect when stores are already loaded, because httpRequestData returns early once
        // list is non-empty.
        httpRequestData(locationBean.getLongitude(), locationBean.getLatitude());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_store);
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it has not happened yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //地图初始化
        try {
            // Initialization failures are only printed, and setup carries on with the MapView.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //google地图控件初始化
        mapStore = findViewById(R.id.map_store);
        // MapView needs the lifecycle callbacks forwarded to it, starting with onCreate here.
        // onStart, onResume, onPause, onStop, onDestroy and onLowMemory below continue that.
        mapStore.onCreate(savedInstanceState);
        // The permission result decides which coordinates the first store request uses and whether
        // the map is created at all.
        checkLocationPermission();
        //隐藏主底部控制栏
        hideControlLayout();

    }

    @Override
    public void initView() {
        imgStore = (ImageView) findViewById(R.id.img_store);
        etEnterCity = (EditTextClearable) findViewById(R.id.et_enter_city);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        mapStore = (MapView) findViewById(R.id.map_store);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
        tvStoreTime = (TextView) findViewById(R.id.tv_store_time);
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRightAll = findViewById(R.id.tv_title_right_all);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llPrint = (LinearLayout) findViewById(R.id.ll_print);
        tvPrint = (TextView) findViewById(R.id.tv_print);
        ivPrint = (ImageView) findViewById(R.id.iv_print);
        changeTitle(getResources().getString(R.string.nearby_store));

        // The panel stays hidden until a marker tap has set position and filled the panel.
        rlBottom.setVisibility(View.GONE);

        // The hint disappears while the field has focus and returns when focus leaves.
        etEnterCity.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etEnterCity.setHint(null);
            } else {
                etEnterCity.setHint(getResources().getString(R.string.enter_city));
            }
        });
    }

    @Override
    public void initListener() {
        // The activity is the click listener for all three views; onClick tells them apart by view
        // id.
        ivBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        rlBottom.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // These extras are only stored here and passed on unchanged in onClick.
        width = getIntent().getStringExtra("width");
        height = getIntent().getStringExtra("height");
        sureType = getIntent().getStringExtra("sureType");
        cid = getIntent().getStringExtra("cid");
        gid = getIntent().getStringExtra("gid");
        imgName = getIntent().getStringExtra("gidName");
        fid = getIntent().getStringExtra("fid");
        name = getIntent().getStringExtra("name");
        category_id = getIntent().getStringExtra("category_id");
        plt_name = getIntent().getStringExtra("plt_name");
        num = getIntent().getStringExtra("num");
        remark = getIntent().getStringExtra("remark");
        filePath = getIntent().getStringExtra("img");
        Log.e(TAG, "onClick: " +
                "cid:" + cid +
                "gid:" + gid +
                "imgName:" + imgName +
                "name:" + name +
                "category_id:" + category_id +
                "plt_name:" + plt_name +
                "filePath:" + filePath);
    }

    private void checkLocationPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionX.init(NearByStoreActivity.this)
                .permissions(permissionList)
                .request((allGranted, grantedList, deniedList) -> {
                    // With permission, live coordinates from MyApp are used and the map is
                    // created.
                    if (allGranted) {//权限被允许
                        MyApp.initLocation();//初始化定位
                        // The request is sent when at least one of the two coordinates is
                        // non-empty.
                        if (!TextUtils.isEmpty(MyApp.locationLat) || !TextUtils.isEmpty(MyApp.locationLng)) {
                            httpRequestData(MyApp.locationLng,MyApp.locationLat);
                        }
                        initMap();
                    } else {//权限被拒绝
                        // Without permission, the last saved coordinates are used and initMap is
                        // not called from here; empty values become "1" inside httpRequestData.
                        httpRequestData(PreferencesUtils.getString(mContext,SpParam.LOCATIONLONG),PreferencesUtils.getString(mContext,SpParam.LOCATIONLAT));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_bottom:
                Bundle bundle = new Bundle();
                // Only reachable once a marker tap has made rlBottom visible, so position points
                // at a real entry of list.
                bundle.putSerializable("storeInfo", list.get(position));
                bundle.putString("sureType", sureType);
                bundle.putString("cid", cid);
                bundle.putString("gid",gid);
                bundle.putString("gidName", imgName);
                bundle.putString("fid",fid);
                bundle.putString("num",num);
                bundle.putString("remark",remark);
                bundle.putString("name", name);
                bundle.putString("category_id",category_id);
                bundle.putString("plt_name",plt_name);
                // Unlike the other values, this one does not come from the launching intent.
                bundle.putString("type", "1");
                bundle.putString("img",filePath);
                // String.valueOf turns a missing width or height extra into the text "null".
                bundle.putString("width",String.valueOf(width));
                bundle.putString("height",String.valueOf(height));
                startBundleActivity(ChooseStoreActivity.class,bundle);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapStore.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapStore.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapStore.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapStore.onStop();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown.
        mapStore.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapStore.onLowMemory();
    }

    private void initMap() {
        // The map is only requested when Play Services reports SUCCESS; otherwise Play Services
        // supplies an error dialog for that status.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
            dialog.show();
        } else {
            // onMapReady runs later, and draws from whatever list holds at that moment.
            mapStore.getMapAsync(this);//异步获取GoogleMap回调接口
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeping the map lets a later network reply redraw markers directly instead of calling
        // initMap again.
        mGoogleMap = googleMap;
        // Clearing first keeps repeated calls from stacking duplicate markers.
        googleMap.clear();
        for (int i = 0; i < list.size(); i++) {
            // Stores with an empty lat or lng get no marker, but their index still counts, so tags
            // stay equal to list positions.
            if (!list.get(i).getLat().isEmpty() && !list.get(i).getLng().isEmpty()) {
                double latValue = Double.parseDouble(list.get(i).getLat());
                double lngValue = Double.parseDouble(list.get(i).getLng());
                LogUtil.d("2绘制标记点latValue=" + latValue + ",lngValue=" + lngValue);
                LatLng latLng = new LatLng(latValue, lngValue);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(list.get(i).getStore_name())
                        .icon(BitmapDescriptorFactory.fromResource(list.get(i).getIs_printer().equals("1") ? R.mipmap.logo_store : R.mipmap.logo_store_grey)))
                        .setTag(i);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }

        // The panel is hidden again after a redraw, because no marker is selected any more.
        rlBottom.setVisibility(View.GONE);

        //设置Marker点击事件
        googleMap.setOnMarkerClickListener(marker -> {
            // 判断InfoWindow是否已显示
            if (!marker.isInfoWindowShown()) {
                marker.showInfoWindow();
                // The tag is the list index set when the marker was added, so it links the marker
                // to its store.
                position = (Integer) marker.getTag();
                rlBottom.setVisibility(View.VISIBLE);
                // Both the label and the icon follow is_printer: "1" gives "DIY" and the coloured
                // printer icon, anything else "NO DIY" and the grey one.
                tvPrint.setText("1".equals(list.get(position).getIs_printer()) ? "DIY" : "NO DIY");
                ivPrint.setImageResource("1".equals(list.get(position).getIs_printer()) ? R.mipmap.print_main : R.mipmap.print_grey);
                tvStoreName.setText(list.get(position).getStore_name());
                tvDistance.setText(list.get(position).getDistance());
                // The address line shows only the store's city field.
                tvStoreAddress.setText(list.get(position).getCity());
                // Business hours and weekdays share one TextView on two lines.
                tvStoreTime.setText(list.get(position).getBusiness_time() + '\n' + list.get(position).getWeek_time());
                GlideUtil.loadImageView(mContext, list.get(position).getImg(), imgStore);
                return true;
            } else {
                marker.hideInfoWindow();
                rlBottom.setVisibility(View.GONE);
            }
            return false;
        });
        // The method stops when no location has been saved, with or without stores, so parseDouble
        // below never receives an empty value.
        if (TextUtils.isEmpty(PreferencesUtils.getString(mContext,SpParam.LOCATIONLONG)) ||
                TextUtils.isEmpty(PreferencesUtils.getString(mContext,SpParam.LOCATIONLAT))){//没设置地址 就拦截
            return;
        }
        // The camera centres at zoom 18 on the saved location, reading latitude first; any
        // non-numeric saved value makes parseDouble throw here.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new
                LatLng(Double.parseDouble(PreferencesUtils.getString(mContext,SpParam.LOCATIONLAT)),Double.parseDouble(PreferencesUtils.getString(mContext,SpParam.LOCATIONLONG))), 18));
    }

    private void httpRequestData(String longitude,String latitude) {
        // A non-empty list means stores are already loaded, so only the first call per activity
        // instance sends a request.
        if (list.size() != 0) {
            return;
        }
        // POST to the store-choose endpoint; the request object is kept in mRequest.
        mRequest = NoHttp.createStringRequest(HttpIP.Store_Choose, Consts.POST);

        // 空值或0时用"1"代替
        String lng;
        String lat;
        // An empty or zero coordinate is sent as "1": "0" becomes "1" and "121.47" stays as it is.
        // A null value is sent unchanged.
        if ("".equals(longitude) || "0".equals(longitude)) lng = "1";
        else lng = longitude;
        if ("".equals(latitude) || "0".equals(latitude)) lat = "1";
        else lat = latitude;

        mRequest.add("lng", lng);
        mRequest.add("lat", lat);
        // Only the first page of stores is requested.
        mRequest.add("page", "1");
        LogUtil.d("获取门店信息传经纬度lng=" + lng + "----lat=" + lat);

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<ChooseStoreBean>(this, true, ChooseStoreBean.class) {
            @Override
            public void doWork(ChooseStoreBean bean, String code) {
                try {
                    // Two requests can be in flight before either reply arrives, for example one
                    // from the permission callback and one from a location event. The isEmpty
                    // check lets only the first successful reply fill list.
                    if (TextUtils.equals("1", code) && list.isEmpty()) {
                        list.addAll(bean.getData().getList());
                        LogUtil.more("获取门店信息"+String.valueOf(list));
                        // With no map yet, initMap leads to onMapReady, which draws markers from
                        // the list just filled.
                        if (mGoogleMap == null) {
                            initMap();
                        } else {
                            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            // The map is ready, so the markers are redrawn here with the same
                            // skip-empty and tag-by-index rules as onMapReady.
                            mGoogleMap.clear();
                            for (int i = 0; i < list.size(); i++) {
                                if (!list.get(i).getLat().isEmpty() && !list.get(i).getLng().isEmpty()) {
                                    double latValue = Double.parseDouble(list.get(i).getLat());
                                    double lngValue = Double.parseDouble(list.get(i).getLng());
                                    LatLng latLng = new LatLng(latValue, lngValue);
                                    mGoogleMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .title(list.get(i).getStore_name())
                                            .icon(BitmapDescriptorFactory.fromResource("1".equals(list.get(i).getIs_printer()) ? R.mipmap.logo_store : R.mipmap.logo_store_grey)))
                                            .setTag(i);
                                    LogUtil.d("1绘制标记点latValue=" + latValue + ",lngValue=" + lngValue);
                                }
                            }
                            // Centres on the coordinates that were sent, including the "1"
                            // substitute: with lat "1" and lng "1" the camera goes to 1,1 at zoom
                            // 18.
                            LatLng latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jo, String code, boolean success) {
                // Nothing is added beyond the parent's handling.
                super.onFinally(jo, code, success);

            }
        }, true, true);

    };
}
