/*
 * Records page views and clicks for one page and sends them both to Umeng analytics and to the
 * app's own log endpoint, with static helpers for error, usage-time and user reports. A page
 * passes itself to newInstance. onStart stamps the start time, and onEnd builds a pv record, links
 * it to the previously ended page through a static referrer and uploads it. clickData reuses the
 * same page and behavior beans, so status and letters set by one click stay for later events.
 * Every network call is fire-and-forget, with its result ignored.
 */
package com.melritix.wifi.data;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.melritix.app.toolkit.utils.CalendarUtil;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.DataBehaviorBean;
import com.melritix.wifi.base.api.bean.DataErrorBody;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.api.bean.DataUserBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.utils.RxSchedulers;
import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc : 打点数据
 */
public class DataHelper {

    /**
     * The page decides what is reported; it is asked for a DataPageBean at construction and again
     * at each onEnd.
     */
    private IDataBehaviorPage mDataBehaviorPage;
    /**
     * Current page record; clicks edit it in place and onEnd swaps in a new one.
     */
    private DataPageBean mDataPageBean;
    /**
     * Payload sent by every upload; it wraps the page record and carries status and letters across
     * events.
     */
    private DataBehaviorBean mDataBehaviorBean;

    // 上一个界面
    private static DataPageBean mLastDataPageBean;

    /**
     * Start time as yyyy-MM-dd HH:mm:ss text, set by onStart. onEnd reads it, so if onStart was
     * not called first the begin time is null.
     */
    private String mBeginDate;

    // 首页
    public static final String PAGE_HOME = "home";
    public static final String CLICK_TASKS = "tasks_click";//任务标签
    public static final String PAGE_TASK = "tasks";//任务页面

    //通用页面 关闭界面 返回界面
    public static final String CLICK_PAGE_CLOSE = "back_click";

    //积分页面
    public static final String PAGE_POINTS = "points";

    //随身wifi详情页
    public static final String PAGE_CHECK = "check";

    //我的页面
    public static final String PAGE_MINE = "about";
    public static final String CLICK_QUIT_LOGIN = "quit_click";//退出登录

    //积分商城
    public static final String PAGE_MALL_HOME = "mall";//页面
    public static final String CLICK_GOODS_DETAILS = "goodsrecdetials_click";//兑换记录页点击商品

    //积分商品
    public static final String PAGE_GOODS_DETAIL = "goodsdetial";//页面

    //商品结果页
    public static final String PAGE_GOODS_RESULT = "goodsresult";//页面
    public static final String PAGE_GOODS_RECORD = "goodsrecord";//兑换列表页（普通、地址记录）
    public static final String PAGE_EXCHANGE = "exchange";//兑换码页面
    public static final String PAGE_EXCHANGE_DETAIL = "goodsrecdetials";//兑换记录页（无线）详情页面

    //注册页 页面事件
    public static final String PAGE_LOGIN = "register";//打开页面

    //微信页面
    public static final String PAGE_WEIXIN = "weixin";//打开页面
    public static final String PAGE_WEIXIN_QRCODE = "weixin_qrcode";//打开页面
    public static final String PAGE_WEIXIN_UNUSUAL = "weixin_unusual";//打开页面
    public static final String PAGE_FRIENDS = "friends";//打开页面

    //发现页面
    public static final String CLICK_DISCOVER_NEWS = "discover_news_click";//资讯点击
    public static final String PAGE_DISCOVER_NEWS = "discover_news";//首页-功能设置-网络资讯
    public static final String PAGE_INFORMATION = "information";//资讯页面 第一级
    public static final String PAGE_LINK = "link";//资讯-网页页面 第二级
    public static final String PAGE_STRATEGY = "strategy";//攻略页面
    public static final String PAGE_PROBLEM = "problem";//问题与反馈
    public static final String PAGE_ABOUT = "about_about";//关于
    public static final String PAGE_MASK = "mask";//引导页
    public static final String PAGE_USER_INFO = "personalinfo";//个人信息页
    public static final String PAGE_INVITE = "invite";//邀请好友页面
    public static final String PAGE_SMS = "sms";//短信页
    public static final String PAGE_ADVANCELEAD = "advancelead";// sms首页
    public static final String PAGE_COMPANY = "company";// 首页-功能设置-第三方

    //任务---WIFI
    public static final String CLICK_WIFI = "wifi_click";//wifi任务
    public static final String CLICK_FINDWIFI = "findwifi_click";//查找wifi
    public static final String CLICK_REFLASH = "reflash_click";//刷新
    //任务---
    public static final String CLICK_FRIENDS_BONUS = "friends_bonus_click";//好友红包
    public static final String CLICK_MISSIONS = "missions_click";//任务点击
    public static final String CLICK_SKIP = "skip_click";//跳过引导页
    //任务--商城
    public static final String CLICK_HOTSALE = "hotsale_click";//热销
    public static final String CLICK_EXCHANGE_GOODS = "exchangegoods_click";//兑换商品
    public static final String CLICK_POINTS = "points_click";//积分
    public static final String CLICK_MALL = "mall_click";//积分商城
    public static final String CLICK_EXCHANGE = "exchange_click";//积分兑换码
    //任务--运营
    public static final String CLICK_OPERATION = "operation_click";//合作活动
    //侧边栏页面
    public static final String CLICK_STAR = "csr_click";//五星点赞
    public static final String CLICK_CALL = "call_click";

    public static final String CLICK_INFORMATION = "information_click";//资讯点击

    public static final String CLICK_GOODS = "goods_click";//商城
    public static final String CLICK_STRATEGY = "strategy_click";//网络攻略
    public static final String CLICK_COMPANY = "company_click";//合作商
    public static final String CLICK_ADVANCELEAD = "advancelead_click";//提前获客
    public static final String CLICK_POLICY = "policy_click";//政策
    public static final String CLICK_PROBLEM = "problem_click";//问题与反馈
    public static final String CLICK_GUIDE = "mask_click";//引导页
    public static final String CLICK_INVITE = "invite_click";//邀请好友
    public static final String CLICK_ADDRESS = "address_click";//地址

    /**
     * 获取验证码
     */
    public static final String CLICK_CODE = "code_click";

    /**
     * 验证码登录
     */
    public static final String CLICK_LOGIN = "confirm_click";

    /**
     * Same value as CLICK_CODE, so reports cannot tell the two events apart.
     */
    public static final String CLICK_LOGIN_CODE = "code_click";

    public static final String CLICK_LOGIN_PAGE_CLOSE = "close_click";

    public static final String CLICK_GO_LOGIN = "register_click";

    /**
     * Shares register_click with CLICK_GO_LOGIN, just as CLICK_BIND_WEIXIN and BINDWEIXIN_CLICK
     * share bindweixin_click.
     */
    public static final String CLICK_REGISTER = "register_click";

    /**
     * 绑定微信
     */
    public static final String CLICK_BIND_WEIXIN = "bindweixin_click";

    public static final String CLICK_WEIXIN_QRCODE = "weixin_qrcode_click";

    public static final String BINDWEIXIN_PV = "bindweixin_pv";

    /**
     * 绑定微信成功
     */
    public static final String BINDWEIXIN_CLICK = "bindweixin_click";

    /**
     * 获客者返佣点击
     */
    public static final String CLICK_AD = "ad_clcik";

    /**
     * 个人信息
     */
    public static final String CLICK_SELECT_GENDER = "sexual_click";

    public static final String CLICK_VERIFY = "verify_click";

    public static final String CLICK_CASH = "cash_click";

    public static final String CLICK_CASHRECORD = "cashrecord_click";

    public static final String CLICK_GOODSRECORD = "goodsrecord_click";

    /**
     * 发票填写
     */
    public static final String CLICK_IDENTIFI = "identifi_click";

    public static final String CLICK_RECEIPTCONFIRM = "receiptconfirm_click";

    /**
     * 勾选微信登录红包
     */
    public static final String CLICK_WEIXIN_AUTO = "weixin_auto";

    /**
     * 我的钱包
     */
    public static final String CLICK_GETCASH = "getcash_click";

    /**
     * 绑定微信
     */
    public static final String CLICK_WEIXIN_MANUAL = "weixin_manual";

    /**
     * 使用攻略
     */
    public static final String MANUAL_STRATEGY = "strategy_manual";

    public static final String WEIXIN_UNUSUAL_MANUAL = "weixin_unusual_manual";

    public static final String ABOUT_ABOUT_CLICK = "about_about_click";

    public static final String REGISTERPOP = "registerpop_pv";

    public static final String CLICK_PV_REGISTERPOP = "registerpop_pv_click";

    /**
     * 首页获客者点击
     */
    public static final String HOME_AD_CLIKC = "ad_click";

    public static final String ABOUT_POP_OPEN_CLICK = "lead_click";

    /**
     * 复制二维码
     */
    public static final String CLICK_QRCODE_COPY = "qrcode_copy";

    /**
     * 浏览器打开二维码
     */
    public static final String CLICK_QRCODE_OPEN = "qrcode_open";

    /**
     * 新闻详情
     */
    public static final String NEWS_DETAILS = "newsdetails";

    /**
     * 事件类型
     */
    public class EventType {
        /**
         * onEnd joins the page name to this value, so page home is reported as home_pv.
         */
        public static final String PV = "pv";
        public static final String CLICK = "click";
    }

    /**
     * Any object that is not an IDataBehaviorPage is rejected with a checked Exception, so callers
     * must handle it.
     */
    public static DataHelper newInstance(Object object) throws Exception {
        if (!(object instanceof IDataBehaviorPage)) {
            throw new Exception(object.toString() + " Instance need instanceof IDataBehaviorPage");
        }
        return new DataHelper((IDataBehaviorPage) object);
    }

    private DataHelper(IDataBehaviorPage dataBehaviorPage) {
        mDataBehaviorPage = dataBehaviorPage;
        // The behavior bean is built around the first page record. Without a page both stay null,
        // and onEnd and clickData do nothing.
        if (mDataBehaviorPage != null) {
            mDataPageBean = mDataBehaviorPage.getDataPage();
            mDataBehaviorBean = new DataBehaviorBean(mDataPageBean);
        }
    }

    public void onStart() {
        mBeginDate = CalendarUtil.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
        if (mDataPageBean != null) {
            // Umeng page timing is closed by the matching onPageEnd in onEnd.
            MobclickAgent.onPageStart(mDataPageBean.getPageName());
        }
    }

    public void onEnd() {
        if (mDataPageBean != null) {
            MobclickAgent.onPageEnd(mDataPageBean.getPageName());
            // 重新获取页面数据，记录为浏览事件
            mDataPageBean = mDataBehaviorPage.getDataPage();
            mDataPageBean.setEventType(EventType.PV);
            // For page tasks this gives the event name tasks_pv.
            mDataPageBean.setEventName(mDataPageBean.getPageName() + "_" + mDataPageBean.getEventType());

            mDataPageBean.setBeginTime(mBeginDate);
            mDataPageBean.setEndTime(CalendarUtil.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
            // The bean is attached before sPM is set, but it is the same object, so the referrer
            // still reaches the upload.
            mDataBehaviorBean.setPageInfoBo(mDataPageBean);
            if (mLastDataPageBean != null) {
                // The referrer is the page that ended last, read before the static field is
                // updated. Ending home and then tasks gives tasks an sPM of home.
                mDataPageBean.setsPM(mLastDataPageBean.getPageName());
            }
            // The static referrer moves only when none exists yet, or when the new name is
            // non-empty and different. Ending tasks twice in a row keeps the first tasks record as
            // referrer.
            if (mLastDataPageBean == null || (!TextUtils.isEmpty(mDataPageBean.getPageName()) && !mDataPageBean.getPageName().equals(mLastDataPageBean.getPageName()))) {
                mLastDataPageBean = mDataPageBean;
            }
            uploadBehaviorLog();
        }
    }

    public void clickData(Context context, String eventName) {
        // The shorter overloads pass null, which leaves status and letters untouched.
        clickData(context, eventName, null, null);
    }

    public void clickData(Context context, String eventName, String status) {
        clickData(context, eventName, status, null);
    }

    public void clickData(Context context, String eventName, String status, String letter) {
        // Does nothing for a helper built without a page.
        if (mDataBehaviorBean != null && mDataPageBean != null) {
            // 记录为点击事件
            mDataPageBean.setEventType(EventType.CLICK);
            mDataPageBean.setEventName(eventName);
            // An empty status is ignored rather than cleared, so a value from an earlier click is
            // sent again with later events.
            if (!TextUtils.isEmpty(status)) {
                mDataBehaviorBean.setRe_status(status);
            }
            if (!TextUtils.isEmpty(letter)) {
                mDataBehaviorBean.setLetters(letter);
            }
            // Umeng gets the event first, then the same behavior bean goes to the server.
            umEvent(context, eventName);
            uploadBehaviorLog();
        }
    }

    /**
     * 添加额外参数
     *
     * @param eventId
     */
    private void umEvent(Context context, String eventId) {
        // Flattens the behavior bean: Gson serializes it, and each top-level JSON key becomes a
        // string entry, with nested objects as their JSON text. pageName is put first, so a
        // top-level key of the same name would replace it.
        String value = new Gson().toJson(mDataBehaviorBean);
        try {
            JSONObject jsonObject = new JSONObject(value);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            map.put("pageName", mDataBehaviorBean.getPageInfoBo().getPageName());
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.getString(key));
            }
            MobclickAgent.onEvent(context, eventId, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传打点数据
     */
    public void uploadBehaviorLog() {
        // 未关联页面时不上传
        if (mDataBehaviorBean == null) {
            return;
        }
        // Asynchronous Retrofit call whose callbacks are empty, so failures are dropped and not
        // retried.
        ApiManager.getInitialize(BaseService.class).dataBehaviorLog(mDataBehaviorBean).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
            }
        });
    }

    /**
     * 上传统计时间
     */
    public static void uploadUserTime(String time) {
        // Raw map body with the single key useTime.
        Map timeMap = new HashMap<>();
        timeMap.put("useTime", time);
        // Both the success and error handlers are empty, so the result is ignored.
        ApiManager.getInitialize(BaseService.class).upLoadUseTime(timeMap)
                .compose(RxSchedulers.io_main())
                .subscribe(baseBean -> {

                }, throwable -> {

                });
    }

    /**
     * 错误数据
     */
    public static void uploadErrorLog(String url, String error) {
        // 上传错误日志本身的请求不再上报
        if (url.contains("/data/upLoadErrorMsg")) {
            return;
        }
        DataErrorBody errorBody = new DataErrorBody();
        errorBody.setErrorMsg(error);
        //网络状况
        String internet = "";
        // Checked in order: 4G first, then any other mobile data is labelled 3g, then Wi-Fi. With
        // none of these the field stays empty.
        if (NetworkUtils.is4G()) {
            internet = "4g";
        } else if (NetworkUtils.isMobileData()) {
            internet = "3g";
        } else if (NetworkUtils.isWifiConnected()) {
            internet = "wifi";
        }
        errorBody.setNetworkEnvironment(internet);
        //系统版本
        errorBody.setOperateSystemVersion(DeviceUtils.getSDKVersionName());
        //特定机型
        errorBody.setSpecificModel(DeviceUtils.getModel());
        // 时间
        Calendar calendar = Calendar.getInstance();
        // Uses the Date.toString format, unlike the yyyy-MM-dd HH:mm:ss text used elsewhere in
        // this class.
        errorBody.setTime(calendar.getTime().toString());
        errorBody.setRequestUrl(url);
        // Fire-and-forget like the behavior upload.
        ApiManager.getInitialize(BaseService.class).uploadErrorLog(errorBody).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                response.toString();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    public void uploadErrorLog() {

    }

    /**
     * 上传用户信息
     *
     * @param context
     */
    public static void dataUserLog(Context context) {
        // The first-open time is saved once and then reused, so the earliest time stays fixed
        // across launches.
        String firstDate = SPHelper.getFirstOpen();
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(firstDate)) {
            firstDate = CalendarUtil.format(calendar, "yyyy-MM-dd HH:mm:ss");
            SPHelper.saveFirstOpen(firstDate);
        }
        DataUserBean dataUserBean = new DataUserBean();
        dataUserBean.setEarliestTime(firstDate);
        // Uses the same Calendar as the first-open default, so on the very first launch the
        // earliest and latest times are equal.
        dataUserBean.setLatelyTime(CalendarUtil.format(calendar, "yyyy-MM-dd HH:mm:ss"));
        if (TextUtils.isEmpty(SPHelper.getPhone())) {
            // 游客
            dataUserBean.setType("1");
        } else {
            // 手机号用户
            dataUserBean.setType("2");
        }
        // The channel comes from PackerNg market data and falls back to portal when empty.
        String channel = PackerNg.getMarket(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "portal";
        }
        dataUserBean.setChannelSource(channel);
        ApiManager.getInitialize(BaseService.class).dataUserInfo(dataUserBean).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    public DataBehaviorBean getDataBehavior() {
        if (mDataBehaviorBean == null) {
            // Gives callers a behavior bean even when the helper has no page, wrapping a null page
            // record. Once it is created here, uploadBehaviorLog will send it.
            mDataBehaviorBean = new DataBehaviorBean(null);
        }
        return mDataBehaviorBean;
    }

}
