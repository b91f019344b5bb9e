/*
 * Retrofit declarations for two ad requests at fixed absolute addresses, which Retrofit uses as
 * given instead of the base URL. Both take the same 23 string query parameters in the same order;
 * one returns a wrapper typed by AdBean, the other BaseAdBean2. A call only builds a Call, and
 * nothing is sent until the caller executes or enqueues it; a null argument leaves that parameter
 * out of the query string.
 */
package com.melritix.wifi.ad.api;

import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 第三方广告接口
 */
public interface AdService {

    /**
     * Every parameter is a string, including sizes and counts, so the caller formats numbers
     * itself.
     */
    @GET("http://ad.example/ssp/ad")
    Call<BaseAdBean<AdBean>> requestAd(@Query("adid") String adid, @Query("admt") String admt,
                                       @Query("width") String width, @Query("height") String height,
                                       @Query("adnum") String adnum, @Query("secure") String secure,
                                       @Query("sdkv") String sdkv, @Query("app") String app, @Query("apl") String apl,
                                       @Query("aplv") String aplv, @Query("ua") String ua, @Query("imei") String imei,
                                       @Query("imsi") String imsi, @Query("mac") String mac, @Query("aid") String aid,
                                       @Query("ime") String ime, @Query("imf") String imf, @Query("ope") String ope,
                                       @Query("nwk") String nwk, @Query("rqip") String rqip, @Query("fc") String fc,
                                       @Query("mk") String mk, @Query("dt") String dt);

    /**
     * Same parameter list as requestAd; only the path and the response type differ.
     */
    @GET("http://ad.example/ssp/ads")
    Call<BaseAdBean2> requestAds(@Query("adid") String adid, @Query("admt") String admt,
                                 @Query("width") String width, @Query("height") String height,
                                 @Query("adnum") String adnum, @Query("secure") String secure,
                                 @Query("sdkv") String sdkv, @Query("app") String app, @Query("apl") String apl,
                                 @Query("aplv") String aplv, @Query("ua") String ua, @Query("imei") String imei,
                                 @Query("imsi") String imsi, @Query("mac") String mac, @Query("aid") String aid,
                                 @Query("ime") String ime, @Query("imf") String imf, @Query("ope") String ope,
                                 @Query("nwk") String nwk, @Query("rqip") String rqip, @Query("fc") String fc,
                                 @Query("mk") String mk, @Query("dt") String dt);
}
