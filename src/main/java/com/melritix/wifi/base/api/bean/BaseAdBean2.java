/*
 * Response model for third-party ads: a return code, a message, and a list of ad positions. Each
 * position carries its own ads along with display and click-report flags. Fields mirror the JSON
 * keys in the sample above.
 */
package com.melritix.wifi.base.api.bean;

import java.util.List;

/**
 * 第三方广告
 *
 */
public class BaseAdBean2{

    /**
     * returncode : 100
     * msg : Success
     * positions : [{"adnum":"10","channelType":"1","showFlag":false,"reportClickFlag":false,"ads":[{"landingPageType":2,"actionType":"2","contentId":"2","contentTitle":"111","contentType":"1","picUrl":"asdasdad","opentype":"","sourceUrl":"0","positionstyle":"2","positionId":"1","actionUrl":"0","reportShowUrl":["11"],"reportClickUrl":["22"],"isAd":true,"isAction":true}]}]
     */

    private String returncode;
    private String msg;
    /**
     * Null until set or deserialized, so callers check before iterating.
     */
    private List<PositionsBean> positions;

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<PositionsBean> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionsBean> positions) {
        this.positions = positions;
    }

    /**
     * Static nested, so it can be created without a BaseAdBean2 instance.
     */
    public static class PositionsBean {
        /**
         * adnum : 10
         * channelType : 1
         * showFlag : false
         * reportClickFlag : false
         * ads : [{"landingPageType":2,"actionType":"2","contentId":"2","contentTitle":"111","contentType":"1","picUrl":"asdasdad","opentype":"","sourceUrl":"0","positionstyle":"2","positionId":"1","actionUrl":"0","reportShowUrl":["11"],"reportClickUrl":["22"],"isAd":true,"isAction":true}]
         */

        private String adnum;
        /**
         * Kept as a string even though the sample value looks numeric, like adnum.
         */
        private String channelType;
        /**
         * Both flags read false until set.
         */
        private boolean showFlag;
        private boolean reportClickFlag;
        private List<AdBean> ads;

        /**
         * Only constructor; adnum and channelType stay null and both flags false until set.
         */
        public PositionsBean(List<AdBean> ads) {
            this.ads = ads;
        }

        public String getAdnum() {
            return adnum;
        }

        public void setAdnum(String adnum) {
            this.adnum = adnum;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public boolean isShowFlag() {
            return showFlag;
        }

        public void setShowFlag(boolean showFlag) {
            this.showFlag = showFlag;
        }

        public boolean isReportClickFlag() {
            return reportClickFlag;
        }

        public void setReportClickFlag(boolean reportClickFlag) {
            this.reportClickFlag = reportClickFlag;
        }

        public List<AdBean> getAds() {
            return ads;
        }

        public void setAds(List<AdBean> ads) {
            this.ads = ads;
        }

    }
}
