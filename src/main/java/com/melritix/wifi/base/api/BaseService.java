/*
 * Declares the Retrofit endpoints in two styles. Methods returning an RxJava Single suit
 * BaseObserver. Methods returning Call are started by the caller and fit CustomCallback. Relative
 * paths resolve against the Retrofit base URL, while the IP lookup has an absolute URL and each
 * @Url method takes a full address per call. Most replies are BaseBean wrappers whose code decides
 * success in both handlers.
 */
package com.melritix.wifi.base.api;

import com.melritix.wifi.base.api.bean.AppConfigs;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.DataBehaviorBean;
import com.melritix.wifi.base.api.bean.DataErrorBody;
import com.melritix.wifi.base.api.bean.DataUserBean;
import com.melritix.wifi.base.api.bean.IPBean;
import com.melritix.wifi.base.api.bean.OperationAdBean;
import com.melritix.wifi.base.api.bean.PushRegIdRequest;
import com.melritix.wifi.base.api.bean.VersionBean;
import com.melritix.wifi.base.api.bean.VersionBody;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.api.bean.WxAuthConfigImgBean;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 新的网络框架
 */

public interface BaseService {

    //公网查询
    @GET("http://dpa.example/webapi/data/service/ip")
    Call<IPBean> requestIP();

    //Rxjava
    @POST("/app/getSingleImage")
    Single<BaseBean<OperationAdBean>> getSingleImage(@Body Map json);


    //查询引流页接口
    @POST("/app/getTaskSwitch")
    Single<BaseBean<String>> getTaskSwitch();


    /**
     * The raw Map body is turned into the request body by the Retrofit instance's converter, so
     * its keys are not checked at compile time.
     */
    @POST("/app/upLoadUseTime")
    Single<BaseBean<String>> upLoadUseTime(@Body Map params);

    /**
     * Returns rate, task switch and invite settings wrapped in BaseBean.
     */
    @POST("/app/getConfigs")
    Single<BaseBean<AppConfigs>> getAppConfigs();

    /**
     * The Boolean sits inside the wrapper, so a non-zero code reaches BaseObserver as a failure
     * whatever the data holds.
     */
    @POST("/wifi_user/hasInviteReward")
    Single<BaseBean<Boolean>> hasInviteReward(@Body Map params);

    @POST("/app/openNetForWakeUp")
    Single<BaseBean<Boolean>> openNetForWakeUp();


    /**
     * RetroFit请求
     */
    @GET
    Call<ResponseBody> requestUrl(@Url String url);

    /**
     * Raw BaseBean type, so the reply's payload type is left unspecified.
     */
    @POST("/app/uploadRegId")
    Call<BaseBean> updatePushId(@Body PushRegIdRequest body);

    @POST("/app/getAppVersion")
    Call<BaseBean<VersionBean>> getAppVersion(@Body VersionBody body);

    /**
     * Reporting calls take caller-built bodies; DataBehaviorBean fills most device fields in its
     * own constructor.
     */
    @POST("/data/upLoadErrorMsg")
    Call<BaseBean> uploadErrorLog(@Body DataErrorBody body);

    @POST("/data/userInfo")
    Call<BaseBean> dataUserInfo(@Body DataUserBean body);

    @POST("/data/behaviorLog")
    Call<BaseBean> dataBehaviorLog(@Body DataBehaviorBean body);


    /**
     * WIFI认证
     */
    @GET
    Call<BaseBean> audit(@Url String url, @Query("sn") String sn, @Query("mac") String mac, @Query("phone") String phone);

    //微信公众号
    @GET
    Call<BaseBean<Map<String, String>>> getWeixinPublicNo(@Url String url, @Query("uid") String uid,
                                                          @Query("mac") String mac, @Query("sn") String sn,
                                                          @Query("page_type") String page_type, @Query("series_key") String series_key,
                                                          @Query("event_name") String event_name, @Query("phoneSys") String phoneSys, @Query("source") String source);

    //查询wifi认证状态
    @POST("/wifi_user/status")
    Call<BaseBean<WiFiAuthStatusBean>> queryWiFiAuthStatus(@Query("mac") String mac, @Query("sn") String sn,
                                                           @Query("hasWechat") int hasWechat, @Query("uid") String uid,
                                                           @Query("station_x") String station_x, @Query("station_y") String station_y);

    //查询获取微信图片回调配置
    @POST("/app/getThreeImageUrl")
    Call<BaseBean<List<WxAuthConfigImgBean>>> queryConfigImgUrl();



}
