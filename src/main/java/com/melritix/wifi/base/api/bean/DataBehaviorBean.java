/*
 * Request body for behavior logging. Its constructor captures device and app state at that moment:
 * carrier, network type, OS release, screen size, model, series key, login state, auth status and
 * page info. The network label and station id depend on whether the stored access point counts as
 * a hospital one. Event fields such as duration, ssids, mission and goods values stay null until
 * the caller sets them. Values captured in the constructor are not refreshed later.
 */
package com.melritix.wifi.base.api.bean;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.bean.UserInfoSp;

/**
 * 行为监测
 */
public class DataBehaviorBean {
    /**
     * Fields the constructor does not set stay null until a setter is called.
     */
    private String ip;
    private String sex_status;
    private String carrierOperator;
    private String networkEnvironment;
    private String operateSystemVersion;
    private String resolutionRatio;
    private String seriesKey;
    /**
     * Never null after construction, because a null argument is replaced.
     */
    private DataPageBean pageInfoBo;
    private String site;
    private String specificModel;
    private String stationId;
    private String type;
    private String unionId;
    private String status;
    private String re_status;
    private String goods_status;
    private String goods_id;
    private String duration;
    private String newSsid;
    private String oldSsid;
    private String result;
    private String letters;
    private String isAction;
    private String weichat_status;
    private String mission_id;
    private String task_base_level_id;
    private String mission_status;
    private String resign_status;
    private String ad_out;
    private String links;

    /**
     * A null page bean becomes new DataPageBean(""), so the later isAction reads have an object to
     * use.
     */
    public DataBehaviorBean(DataPageBean pageInfoBeanBo) {
        if (pageInfoBeanBo == null) {
            pageInfoBeanBo = new DataPageBean("");
        }
        setCarrierOperator(NetworkUtils.getNetworkOperatorName());
        // May be null; each use below checks it before calling isHospital.
        ApBean ap = SPHelper.getAp();

        String net = "";
        // The first matching check wins, so 4G, itself a mobile connection, is checked before the
        // other mobile ones.
        if (NetworkUtils.is4G()) {
            // e.g. an LTE connection gives "4g", other mobile data gives "3g", and Wi-Fi gives one
            // of two labels; with none of these, net stays "".
            net = "4g";
        } else if (NetworkUtils.isMobileData()) {
            net = "3g";
        } else if (NetworkUtils.isWifiConnected()) {
            // "wifi" only for a hospital access point, otherwise the second label.
            net = ap != null && ap.isHospital() ? "wifi" : "非示例wifi";
        }
        // stationId is set only for a hospital access point; otherwise it stays null.
        if (ap != null && ap.isHospital()) setStationId(ap.getStation_id());
        // "1" when the stored user has a head image URL, else "0".
        setWeichat_status(TextUtils.isEmpty(UserInfoSp.read().getHeadImgUrl()) ? "0" : "1");
        setNetworkEnvironment(net);
        setOperateSystemVersion(Build.VERSION.RELEASE);
        // Screen size as width*height, e.g. "1080*2340".
        setResolutionRatio(ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        setSeriesKey(SPHelper.getSeriesKey());
        setSite("android");
        setSpecificModel(Build.MODEL);
        // Fixed "2" here; callers may overwrite it with setType.
        setType("2");
        // "1" when the user is logged in, else "0".
        setRe_status(UserInfoSp.isLogin() ? "1" : "0");
        // setPageInfoBo also copies the page's isAction into this bean.
        setPageInfoBo(pageInfoBeanBo);
        // No stored auth status leaves status null; otherwise SPHelper.hasNo() false gives "0",
        // and true keeps the stored value, e.g. stored "3" stays "3".
        String authStatus = SPHelper.getAuthStatus();
        if (!TextUtils.isEmpty(authStatus)) {
            authStatus = !TextUtils.isEmpty(authStatus) && !SPHelper.hasNo() ? "0" : authStatus;
            setStatus(authStatus);
        }
        setIsAction(pageInfoBeanBo.getIsAction());
    }


    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSex_status() {
        return sex_status;
    }

    public void setSex_status(String sex_status) {
        this.sex_status = sex_status;
    }

    public String getCarrierOperator() {
        return carrierOperator;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public String getNetworkEnvironment() {
        return networkEnvironment;
    }

    public void setNetworkEnvironment(String networkEnvironment) {
        this.networkEnvironment = networkEnvironment;
    }

    public String getOperateSystemVersion() {
        return operateSystemVersion;
    }

    public void setOperateSystemVersion(String operateSystemVersion) {
        this.operateSystemVersion = operateSystemVersion;
    }

    public String getResolutionRatio() {
        return resolutionRatio;
    }

    public void setResolutionRatio(String resolutionRatio) {
        this.resolutionRatio = resolutionRatio;
    }

    public String getSeriesKey() {
        return seriesKey;
    }

    public void setSeriesKey(String seriesKey) {
        this.seriesKey = seriesKey;
    }

    public DataPageBean getPageInfoBo() {
        return pageInfoBo;
    }

    public void setPageInfoBo(DataPageBean pageInfoBo) {
        this.pageInfoBo = pageInfoBo;
        // pageInfoBo must be non-null because its isAction is read; a later setIsAction overrides
        // that value until the page is set again.
        setIsAction(pageInfoBo.getIsAction());
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSpecificModel() {
        return specificModel;
    }

    public void setSpecificModel(String specificModel) {
        this.specificModel = specificModel;
    }


    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRe_status() {
        return re_status;
    }

    public void setRe_status(String re_status) {
        this.re_status = re_status;
    }

    public String getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(String goods_status) {
        this.goods_status = goods_status;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNewSsid() {
        return newSsid;
    }

    public void setNewSsid(String newSsid) {
        this.newSsid = newSsid;
    }

    public String getOldSsid() {
        return oldSsid;
    }

    public void setOldSsid(String oldSsid) {
        this.oldSsid = oldSsid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getIsAction() {
        return isAction;
    }

    public void setIsAction(String isAction) {
        this.isAction = isAction;
    }

    public String getWeichat_status() {
        return weichat_status;
    }

    public void setWeichat_status(String weichat_status) {
        this.weichat_status = weichat_status;
    }

    public String getMission_id() {
        return mission_id;
    }

    public void setMission_id(String mission_id) {
        this.mission_id = mission_id;
    }

    public String getTask_base_level_id() {
        return task_base_level_id;
    }

    public void setTask_base_level_id(String task_base_level_id) {
        this.task_base_level_id = task_base_level_id;
    }

    public String getMission_status() {
        return mission_status;
    }

    public void setMission_status(String mission_status) {
        this.mission_status = mission_status;
    }

    public String getResign_status() {
        return resign_status;
    }

    public void setResign_status(String resign_status) {
        this.resign_status = resign_status;
    }

    public String getAd_out() {
        return ad_out;
    }

    public void setAd_out(String ad_out) {
        this.ad_out = ad_out;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }
}
