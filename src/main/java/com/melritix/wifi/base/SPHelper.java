/*
 * Typed getters and setters over the SPManager singleton, with one private key per stored value.
 * Every getter supplies a default, so an unset value reads as 0, false, an empty string, an empty
 * list or a new ApBean rather than null. Objects go through readObject and putValue, except the
 * auth bean, which is saved as a Gson JSON string.
 */
package com.melritix.wifi.base;

import com.google.gson.Gson;
import com.melritix.wifi.base.api.bean.ApBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.SPManager;
import com.melritix.wifi.event.DurationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 本地数据存取（SPManager文件"HE_LIAN"）
 */
public class SPHelper {

    /**
     * Key names for each stored value; renaming a string leaves data already saved under the old
     * name unreachable.
     */
    private static final String OPEN_APP_TIMES_KEY = "open_app_times_key";
    private static final String CASH_SHOW_TIMES_KEY = "cash_show_times_key";
    private static final String DURATION_OBJS_KEY = "duration_objs_key";
    private static final String TASK_POP_ANIM_KEY = "task_pop_anim_key";
    private static final String SESSION_ID_KEY = "session_id_key";
    private static final String AUTH_STATUS_KEY = "auth_status_key";
    private static final String AUTH_STATUS_ALL_KEY = "auth_status_all_key";
    private static final String HAS_NO_KEY = "has_no_key";
    private static final String AP_KEY = "ap_key";
    private static final String ABOUT_POP_TIMES_KEY = "about_pop_times_key";
    private static final String FIRST_OPEN_KEY = "first_open_key";
    private static final String PHONE_KEY = "phone_key";
    private static final String SERIES_KEY = "series_key";
    // WXUtil、QueryWxPubInfoManager也直接读取此key
    private static final String UUID_KEY = "uuid_key";

    /**
     * Fetches the singleton on every call instead of caching it in a field.
     */
    private static SPManager sp() {
        return SPManager.getInitialize();
    }

    public static int getOpenAppTimes() {
        return sp().getValue(OPEN_APP_TIMES_KEY, 0);
    }

    public static void saveOpenAppTimes(int times) {
        sp().putValue(OPEN_APP_TIMES_KEY, times);
    }

    public static int getCashShowTimes() {
        return sp().getValue(CASH_SHOW_TIMES_KEY, 0);
    }

    public static void saveCashShowTimes(int times) {
        sp().putValue(CASH_SHOW_TIMES_KEY, times);
    }

    @SuppressWarnings("unchecked")
    public static List<DurationEvent> getDurationObjs() {
        // The default is a fresh empty ArrayList, so callers get an empty list rather than null
        // when nothing is stored; the unchecked cast assumes the stored object is a list of
        // DurationEvent.
        return (List<DurationEvent>) sp().readObject(DURATION_OBJS_KEY, new ArrayList<DurationEvent>());
    }

    public static void saveDurationObjs(List<DurationEvent> events) {
        // Copies into a new ArrayList so the value handed to SPManager is an ArrayList whatever
        // List type the caller passed; a null list is passed on as null.
        sp().putValue(DURATION_OBJS_KEY, events == null ? null : new ArrayList<>(events));
    }

    public static String getTaskPopAnim() {
        return sp().getValue(TASK_POP_ANIM_KEY, "");
    }

    public static void saveTaskPopAnim(String json) {
        sp().putValue(TASK_POP_ANIM_KEY, json);
    }

    public static String getSessionId() {
        return sp().getValue(SESSION_ID_KEY, "");
    }

    public static void saveSessionId(String sessionId) {
        sp().putValue(SESSION_ID_KEY, sessionId);
    }

    public static String getAuthStatus() {
        return sp().getValue(AUTH_STATUS_KEY, "");
    }

    public static void saveAuthStatus(String status) {
        sp().putValue(AUTH_STATUS_KEY, status);
    }

    /**
     * WiFiAuthStatusBean不可序列化，以JSON保存
     */
    public static void saveAuthStatusAll(WiFiAuthStatusBean bean) {
        // Gson turns the bean into a JSON string; a null bean stores null.
        sp().putValue(AUTH_STATUS_ALL_KEY, bean == null ? null : new Gson().toJson(bean));
    }

    public static boolean hasNo() {
        // Reads false when the key has never been written.
        return sp().getValue(HAS_NO_KEY, false);
    }

    public static void saveHasNo(boolean hasNo) {
        sp().putValue(HAS_NO_KEY, hasNo);
    }

    /**
     * 未保存时返回空的ApBean，不返回null
     */
    public static ApBean getAp() {
        return (ApBean) sp().readObject(AP_KEY, new ApBean());
    }

    public static void saveAp(ApBean ap) {
        sp().putValue(AP_KEY, ap);
    }

    public static String getAboutPopTimes() {
        return sp().getValue(ABOUT_POP_TIMES_KEY, "");
    }

    public static void saveAboutPopTimes(String date) {
        sp().putValue(ABOUT_POP_TIMES_KEY, date);
    }

    public static String getFirstOpen() {
        return sp().getValue(FIRST_OPEN_KEY, "");
    }

    public static void saveFirstOpen(String time) {
        sp().putValue(FIRST_OPEN_KEY, time);
    }

    public static String getPhone() {
        return sp().getValue(PHONE_KEY, "");
    }

    public static void savePhone(String phone) {
        sp().putValue(PHONE_KEY, phone);
    }

    public static String getSeriesKey() {
        return sp().getValue(SERIES_KEY, "");
    }

    public static void saveSeriesKey(String seriesKey) {
        sp().putValue(SERIES_KEY, seriesKey);
    }

    /**
     * 设备唯一标识，首次读取时生成并保存
     */
    public static synchronized String getUUID() {
        // synchronized makes the check, generate and save steps atomic among callers of this
        // method, so two first calls cannot save different ids.
        String uuid = sp().getValue(UUID_KEY, "");
        if (uuid.isEmpty()) {
            // A random UUID in 8-4-4-4-12 hex groups loses its four hyphens, leaving 32 hex
            // characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp().putValue(UUID_KEY, uuid);
        }
        return uuid;
    }
}
