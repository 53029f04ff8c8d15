/*
 * Checks whether device location is on, and opens the system location settings so the user can
 * turn it on.
 */
package com.norlafen.logistical.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS工具类
 */
public class GPSUtil {

    /**
     * GPS或网络定位已打开
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough, so network-only location counts as open.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开定位设置页，返回时请求码10010
     */
    public static void openGPS(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10010);
    }
}
