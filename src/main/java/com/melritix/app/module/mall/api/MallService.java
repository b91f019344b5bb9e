package com.melritix.app.module.mall.api;

import com.melritix.app.module.mall.address.select.selector.bean.City;
import com.melritix.app.module.mall.address.select.selector.bean.County;
import com.melritix.app.module.mall.address.select.selector.bean.Province;
import com.melritix.app.module.mall.address.select.selector.bean.Street;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.MallGoodsBean;
import com.melritix.app.module.mall.api.bean.MallGoodsDetailBean;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.module.mall.api.bean.OrderTrackBean;
import com.melritix.app.module.mall.api.bean.SaveAddressRequest;
import com.melritix.app.module.mall.api.bean.ScoreInfoBean;
import com.melritix.app.module.mall.api.bean.WithdrawScoreRequest;
import com.melritix.wifi.bean.BindResultInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * description: 商城Api
 */
public interface MallService {

    /**
     * 获取微信详情信息
     */
    @POST("weixinAuth/getWxInfo")
    Call<BaseMallBean<BindResultInfo>> getWeixinInfo(@Body Map<String,Object> params);

    /**
     * 商品列表
     */
    @GET("/goods/list")
    Call<BaseMallBean<List<MallGoodsBean>>> getGoodsList(@Query("deptNo") String deptNo, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 热门商品列表
     */
    @GET("/goods/hot/list")
    Call<BaseMallBean<List<MallGoodsBean>>> getGoodsHotList(@Query("deptNo") String deptNo);


    /**
     * 根据商品id获取商品详情
     */
    @GET("/goods/detail")
    Call<BaseMallBean<MallGoodsDetailBean>> getGoodsDetail(@Query("id") String searchGoodsId, @Query("deptNo") String deptNo, @Query("uid") String uid);

    /**
     * 地址列表
     */
    @GET("address/list")
    Call<BaseMallBean<List<AddressDetailBean>>> getAddressList(@Query("deptNo") String deptNo, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("uid") String uid);

    /**
     * 按地址id获取地址详细信息
     */
    @GET("address/detail")
    Call<BaseMallBean<AddressDetailBean>> getAddressDetail(@Query("id")String addressId);

    /**
     * 兑换商品
     */
    @GET("/order/exchange")
    Call<BaseMallBean<Integer>> onExchange(@Query("goodsId")String goodsId, @Query("addressId")String addressId, @Query("uid")String uid);

    /**
     * 删除地址
     */
    @GET("address/remove")
    Call<BaseMallBean> deleteAddress(@Query("id") String addressId);

    /**
     * 保存或修改地址
     */
    @POST("address/modify")
    Call<BaseMallBean> modifyAddress(@Body SaveAddressRequest request);


    /**
     * 获取兑换订单列表
     */
    @GET("order/list")
    Call<BaseMallBean<List<MallOrderBean>>> queryExchangeList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("uid") String uid);


    /**
     * 根据上级code和级别加载省
     */
    @GET("address/link/list")
    Call<BaseMallBean<List<Province>>> getProvinces(@Query("code") int parentCode, @Query("grade") int level);

    /**
     * 根据上级code和级别加载市
     */
    @GET("address/link/list")
    Call<BaseMallBean<List<City>>> getCities(@Query("code") int parentCode, @Query("grade") int level);

    /**
     * 根据上级code和级别加载县
     */
    @GET("address/link/list")
    Call<BaseMallBean<List<County>>> getCounties(@Query("code") int parentCode, @Query("grade") int level);

    /**
     * 根据上级code和级别加载镇
     */
    @GET("address/link/list")
    Call<BaseMallBean<List<Street>>> getStreets(@Query("code") int parentCode, @Query("grade") int level);

    /**
     * 获取订单详情
     */
    @GET("/order/detail")
    Call<BaseMallBean<MallOrderBean>> getOrderDetail(@Query("id") String orderId);

    /**
     * 获取订单物流信息
     */
    @GET("order/track/list")
    Call<BaseMallBean<List<OrderTrackBean>>> getOrderTrackList(@Query("id") String orderId);

    /**
     * 确认收货
     */
    @GET("order/confirm")
    Call<BaseMallBean> onConfirmDeliveryGoods(@Query("orderId") String orderId, @Query("uid") String uid);

    /**
     * 查询积分信息
     */
    @GET("score/getScoreInfo")
    Call<BaseMallBean<ScoreInfoBean>> queryScoreInfo(@Query("uid") String uid);

    /**
     * 提交提现申请
     */
    @POST("score/doScoreCash")
    Call<BaseMallBean> withdrawScore(@Body WithdrawScoreRequest request);

}
