/*
 * Keeps the signed-in user's profile in the user_info preferences file and caches one UserBean in
 * a static field. read loads the cache lazily. write, changeScore and saveWxInfo update storage
 * and the cache together, and quit empties both. It also hands out app config and operation-ad
 * objects, creating default ones when none were assigned.
 */
package com.melritix.wifi.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.melritix.wifi.base.api.bean.AppConfigs;
import com.melritix.wifi.base.api.bean.OperationAdBean;

public class UserInfoSp {

    public static AppConfigs appConfigs;

    public static OperationAdBean operationAdBean;

    /**
     * Shared cache behind read; it is null until the first read and again after quit.
     */
    private static UserBean userBean;
    // sp文件名
    private static final String SP_NAME = "user_info";

    /**
     * 读取用户信息
     */
    public static UserBean read() {
        if (userBean == null) {
            userBean = readLocal();
        }
        return userBean;
    }

    /**
     * 读取用户信息
     */
    public static UserBean readLocal() {
        SPUtils spUtils = SPUtils.getInstance(SP_NAME);
        String uid = spUtils.getString("uid");
        String phone = spUtils.getString("phone");
        // A missing sex reads as -1 and a missing score as 0. The login-score fields are not
        // stored, so they come back at their defaults.
        int sex = spUtils.getInt("sex", -1);
        long birthday = spUtils.getLong("birthday");
        String city = spUtils.getString("city");
        String province = spUtils.getString("province");
        String headImgUrl = spUtils.getString("headImgUrl");
        String nickname = spUtils.getString("nickname");
        String cityDec = spUtils.getString("cityDec");
        String provinceDec = spUtils.getString("provinceDec");
        String wxNickname = spUtils.getString("wxNickname");
        int score = spUtils.getInt("score", 0);
        return new UserBean(uid, phone, sex, birthday, province, city, headImgUrl, nickname, cityDec, provinceDec, score, wxNickname);
    }

    /**
     * 保存用户信息
     *
     * @param userBean
     */
    public static void write(UserBean userBean) {
        SPUtils spUtils = SPUtils.getInstance(SP_NAME);
        spUtils.put("uid", userBean.getUid());
        spUtils.put("phone", userBean.getPhone());
        // A null sex is normalised to -1 both on the caller's bean and in storage.
        if (userBean.getSex() == null) {
            userBean.setSex(-1);
            spUtils.put("sex", -1);
        } else {
            spUtils.put("sex", userBean.getSex());
        }
        spUtils.put("city", userBean.getCity());
        spUtils.put("headImgUrl", userBean.getHeadImgUrl());
        spUtils.put("birthday", userBean.getBirthday());
        spUtils.put("province", userBean.getProvince());
        spUtils.put("nickname", userBean.getNickname());
        spUtils.put("cityDec", userBean.getCityDec());
        spUtils.put("provinceDec", userBean.getProvinceDec());
        spUtils.put("score", userBean.getScore());
        spUtils.put("wxNickname", userBean.getWxNickname());
        // The cache is replaced by a fresh load, not by the argument, so later edits to the passed
        // bean do not reach read().
        UserInfoSp.userBean = readLocal();

    }

    public static boolean isLogin() {
        UserBean userBean = read();
        // read never returns null because readLocal always builds a bean, so login depends only on
        // a non-empty uid.
        return !TextUtils.isEmpty(userBean.getUid());
    }

    public static void quit() {
        // The next read rebuilds the cache from the now empty file.
        SPUtils.getInstance(SP_NAME).clear();
        userBean = null;
    }

    /**
     * 更改积分
     * 进入此方法后，确认用户是登录状态
     */
    public static void changeScore(int score) {
        SPUtils.getInstance(SP_NAME).put("score", score);
        // Also updates the cached bean, loading it first if the cache is empty.
        read().setScore(score);
    }

    public static void saveWxInfo(BindResultInfo wxInfo) {
        SPUtils.getInstance(SP_NAME).put("headImgUrl", wxInfo.getHeadimgurl());
        SPUtils.getInstance(SP_NAME).put("nickname", wxInfo.getNickname());
        // Both read calls return the same cached bean.
        read().setNickname(wxInfo.getNickname());
        read().setHeadImgUrl(wxInfo.getHeadimgurl());
    }

    public static AppConfigs getAppConfigs() {
        if (appConfigs == null) {
            // This default is used until another part of the app assigns the public field.
            appConfigs = new AppConfigs(10000, "0", "0");
        }
        return appConfigs;
    }

    public static OperationAdBean getOperationAdBean() {
        if (operationAdBean == null) {
            operationAdBean = new OperationAdBean("0", "", "");
        }
        return operationAdBean;
    }

}
