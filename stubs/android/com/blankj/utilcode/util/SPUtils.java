// Stand-in for utilcode's SPUtils (utilcode 1.x is not served for the support library): one
// SharedPreferences file per name, with the getters and putters the app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    /**
     * A blank or null name is passed on as it is, while the library falls back to the default
     * name.
     */
    public static SPUtils getInstance(String name) {
        return new SPUtils(name); // the system keeps one SharedPreferences per name
    }

    public void put(String key, String value) { sp.edit().putString(key, value).apply(); }

    public void put(String key, int value) { sp.edit().putInt(key, value).apply(); }

    public void put(String key, long value) { sp.edit().putLong(key, value).apply(); }

    public void put(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }

    public String getString(String key) { return sp.getString(key, ""); }

    public int getInt(String key, int defaultValue) { return sp.getInt(key, defaultValue); }

    public long getLong(String key) { return sp.getLong(key, -1L); }

    public boolean getBoolean(String key, boolean defaultValue) { return sp.getBoolean(key, defaultValue); }

    public void clear() { sp.edit().clear().apply(); }
}
