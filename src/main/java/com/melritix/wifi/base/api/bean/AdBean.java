/*
 * Ad payload carrying creative, landing and download fields plus the tracking URL lists reported
 * at each stage.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 广告：admt素材类型，adm素材地址，url落地页，adct点击类型（1网页 2下载，-1本地占位），dan/dpn下载文件名/包名，
 * 其余为展示、点击、下载开始、下载完成的上报地址
 */
public class AdBean {
    private String admt;
    private String adm;
    private String url;
    private String adct;
    private String dan;
    private String dpn;
    private String[] imgtracking;
    private String[] thclkurl;
    private String[] dsurl;
    private String[] dfurl;

    public String getAdmt() {
        return admt;
    }

    public String getAdm() {
        return adm;
    }

    public String getUrl() {
        return url;
    }

    public String getAdct() {
        return adct;
    }

    /**
     * adct is the only field with a setter, so it is the only one that can be changed after the
     * bean is filled.
     */
    public void setAdct(String adct) {
        this.adct = adct;
    }

    public String getDan() {
        return dan;
    }

    public String getDpn() {
        return dpn;
    }

    /**
     * The tracking getters return the arrays themselves, not copies; changing an element changes
     * the bean.
     */
    public String[] getImgtracking() {
        return imgtracking;
    }

    public String[] getThclkurl() {
        return thclkurl;
    }

    public String[] getDsurl() {
        return dsurl;
    }

    public String[] getDfurl() {
        return dfurl;
    }
}
