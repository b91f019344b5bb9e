/*
 * Reads the device's location setting and the last fix cached by any location provider, without
 * requesting new updates; both static methods only query system services.
 */
package com.melritix.wifi.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class LocationUtil {
    /**
     * On KitKat and later, the global location mode decides, and a missing setting counts as off.
     * Earlier versions treat any non-empty list of allowed providers as on.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    //返回数组：0是纬度 1是经度
    public static String[] getLocation(Context context) {
        // Both slots stay null when neither location permission is granted or no provider has a
        // cached fix, so callers must check for null.
        String[] str = new String[2];
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return str;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        List<String> list = locationManager.getAllProviders();
        // Providers are tried in the order the system lists them, and the first with a cached
        // location wins; that fix is returned as-is, with no age check.
        for (String s : list) {
            Location location = locationManager.getLastKnownLocation(s);
            if (location == null) {
                continue;
            }
            double latitude = location.getLatitude(); // 得到纬度
            double longitude = location.getLongitude(); // 得到经度
            str[0] = String.valueOf(latitude);
            str[1] = String.valueOf(longitude);
            Log.d("hjk", location.toString());
            break;
        }
        return str;
    }
}
