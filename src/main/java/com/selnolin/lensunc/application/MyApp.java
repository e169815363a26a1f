/*
 * Holds the application object in a static field and turns the device's last known position into
 * shared state. The field is set in attachBaseContext, before any other component runs.
 * initLocation picks the newest cached fix over the enabled providers and hands it to the main
 * thread. onLocation then keeps latitude and longitude in static fields and preferences, saves
 * country and city through saveAddress, and posts a LocationBean on EventBus. initLocation reads
 * instance, so it can only run after the application is attached.
 */
package com.selnolin.lensunc.application;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.selnolin.lensunc.bean.LocationBean;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

public class MyApp extends Application {

    /**
     * Set in both attachBaseContext and onCreate to the same object; it is null only before the
     * framework attaches the application.
     */
    private static MyApp instance;

    //定位得到的纬度、经度
    public static String locationLat = "";
    /**
     * Both stay empty strings until the first onLocation, which writes them on the main thread.
     */
    public static String locationLng = "";

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 比 onCreate 更早, 保证任何界面和 View 加载前 getInstance() 已可用
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //文件下载(定制页下载模板)
        FileDownloader.setup(this);
    }

    /**
     * 初始化定位: 取设备最近一次的位置, 像定位回调一样稍后在主线程送出 LocationBean 事件,
     * 同时保存经纬度和所在国家、城市. 需要先取得定位权限.
     */
    public static void initLocation() {
        LocationManager locationManager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
        // With no location service nothing is read or posted, and the saved values remain as they
        // were.
        if (locationManager == null) {
            return;
        }
        Location best = null;
        try {
            // Only enabled providers are asked, and the cached fix with the largest timestamp
            // wins. For example, fixes at times 1000 and 1500 yield the 1500 one.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the method returns without posting
            // anything.
            LogUtil.e("定位失败:" + e.getMessage());
            return;
        }
        if (best == null) {
            // No provider had a cached fix, so subscribers waiting for LocationBean get nothing
            // from this call.
            LogUtil.d("定位失败: 没有可用的位置");
            return;
        }
        final Location location = best;
        // Posting instead of calling directly makes delivery asynchronous, like a real location
        // callback. It also keeps the preference writes and the EventBus post on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> onLocation(location));
    }

    private static void onLocation(Location location) {
        locationLat = String.valueOf(location.getLatitude());
        locationLng = String.valueOf(location.getLongitude());
        LogUtil.d("定位成功lat=" + locationLat + ",lng=" + locationLng);
        PreferencesUtils.putString(instance, SpParam.LOCATIONLAT, locationLat);
        PreferencesUtils.putString(instance, SpParam.LOCATIONLONG, locationLng);
        saveAddress(location);

        // The constructor takes longitude first, then latitude; swapping these arguments would
        // swap the coordinates for every subscriber.
        EventBus.getDefault().post(new LocationBean(locationLng, locationLat));
    }

    //保存定位所在的国家和城市, 个人资料没有填写时使用
    private static void saveAddress(Location location) {
        // Without a Geocoder backend on the device, the country and city keys are left untouched.
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // Asks for at most one result; the first address's country name and locality are
            // saved, and either may be null.
            List<Address> addresses = new Geocoder(instance, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                PreferencesUtils.putString(instance, SpParam.LOCATION_COUNTRY, addresses.get(0).getCountryName());
                PreferencesUtils.putString(instance, SpParam.LOCATION_CITY, addresses.get(0).getLocality());
            }
        } catch (Exception e) {
            // Any geocoding failure is only logged; the LocationBean post in onLocation still
            // follows.
            LogUtil.e("获取地址失败:" + e.getMessage());
        }
    }
}
