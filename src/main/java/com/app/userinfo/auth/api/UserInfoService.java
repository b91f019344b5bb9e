/*
 * Retrofit endpoint declarations for user authentication, profile, area, verification code and
 * network switching calls. Methods that return Call run through execute or enqueue, while those
 * that return Single run only when subscribed, as UserInfoBizImpl does with getUserInfo.
 */
package com.app.userinfo.auth.api;

import com.app.userinfo.auth.api.bean.Area;
import com.app.userinfo.auth.api.bean.UserStatusBean;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.bean.UserBean;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UserInfoService {

    /**
     * 用户认证
     */
    @POST("wifi_user/msg_auth")
    Call<BaseBean> msgAuth(@Query("phone") String phone,
                           @Query("code") String code,
                           @Query("mac") String mac,
                           @Query("sn") String sn);

    /**
     * 获取用户信息
     */
    @POST("wifi_user/info")
    Single<BaseBean<UserBean>> getUserInfo(@Query("uid") String uid);
    /**
     * 登录
     */
    @POST("wifi_user/register_msg_auth")
    Single<BaseBean<UserBean>> login(@Query("phone") String phone, @Query("code") String code);
    /**
     * 查询地区列表
     */
    @POST("wifi_user/area")
    Single<BaseBean<List<Area>>> queryArea();


    /**
     * 切换网络
     */
    @POST("wifi_user/switch_network")
    Call<BaseBean> switchNetwork(@Query("mac") String mac, @Query("sn") String sn);


    /**
     * 查询用户认证信息
     */
    @POST("wifi_user/status")
    Call<BaseBean<UserStatusBean>> queryUserStatus(@Query("mac") String mac, @Query("sn") String sn);

    /**
     * 获取验证码
     */
    @POST("wifi_user/msg_send")
    Call<BaseBean> getMsgCode(@Query("phone") String phone);

    /**
     * 更新注册用户的性别
     */
    @POST("wifi_user/register_user_update")
    Call<BaseBean<UserBean>> updateUserInfo(@Query("uid") String uid, @Query("sex") String sex);


    /**
     * 审核接口
     */
    @GET
    Call audit(@Url String url);

    /**
     * 获取用户绑定微信信息
     */
    @POST("weixinAuth/getWxInfo")
    Single<BaseBean<BindResultInfo>> getWeixinInfo(@Body Map<String,Object> params);


    /**
     * 编辑用户信息
     */
    @POST("wifi_user/user_update")
    Single<BaseBean<UserBean>> updateUserInfo(@Body Map params);
}
