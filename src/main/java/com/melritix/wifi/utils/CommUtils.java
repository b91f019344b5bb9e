/*
 * Builds the request header map. The device, app and user fields are collected into one Gson JSON
 * object, and its string form is stored under the single key headerParam.
 */
package com.melritix.wifi.utils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.melritix.wifi.base.Constants;
import com.melritix.wifi.base.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class CommUtils {


    public static Map<String,String> getHeadMap(){
        Map<String,String> head=new HashMap<>();

        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("hluuid", SPHelper.getUUID());
        // This is an empty string when the phone-state permission is not granted.
        jsonObject.addProperty("imei", DeviceUtil.getImei(Utils.getApp()));
        jsonObject.addProperty("mac",DeviceUtil.getMac());
        jsonObject.addProperty("os",Constants.OS);
        // When getAp() returns null, the sn property is written as a JSON null instead of
        // throwing.
        jsonObject.addProperty("sn",SPHelper.getAp()==null?null:SPHelper.getAp().getAp_sn());
        jsonObject.addProperty("version", AppUtils.getAppVersionName());
        jsonObject.addProperty("phone",SPHelper.getPhone());
        jsonObject.addProperty("osversion",DeviceUtils.getSDKVersionName());
        jsonObject.addProperty("brand",DeviceUtils.getModel());

        head.put("headerParam",jsonObject.toString());
        return head;
    }
}
