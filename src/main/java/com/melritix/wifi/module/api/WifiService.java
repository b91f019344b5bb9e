/*
 * Retrofit endpoint declarations for a hospital SSID lookup, a network switch by mac and sn, and
 * three raw-body requests. Those three use absolute URLs, which Retrofit uses in place of the
 * configured base URL.
 */
package com.melritix.wifi.module.api;

import com.melritix.wifi.base.api.bean.BaseBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WifiService {

    @POST("/hospital/ssid")
    Call<BaseBean<String>> getHospitalSSIDList(@Query("ssids") String ssid);

    @POST("/wifi_user/switch_network")
    Call<BaseBean> switchNetwork(@Query("mac") String mac, @Query("sn") String sn);

    @POST("http://appapi.example/get_mac.html")
    Call<ResponseBody> getMac();

    @GET("http://appapi.example/ap.html")
    Call<ResponseBody> getAp();

    @GET("http://appapi.example/ap_jsonp.html")
    Call<ResponseBody> getApJsonp();

}
