/*
 * Response model for the version check, carrying update flags, file details, checksum, change
 * notes and the download location of the new version. The flags are ints rather than booleans, so
 * each reads 0 until set. String fields read null until set.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 版本更新
 */
public class VersionBean {

    /**
     * 文件尺寸
     */
    private double filesize;
    /**
     * 是否下载
     */
    private int isdownload;
    /**
     * 是否需要更新
     */
    private int islatest;
    /**
     * md5校验值
     */
    private String md5;
    /**
     * 版本名称
     */
    private String filename;
    /**
     * 新版本
     */
    private String appVersion;
    /**
     * 更新内容
     */
    private String updateContent;
    /**
     * 链接
     */
    private String plistFileDir;

    /**
     * 系统版本
     */
    private String appOs;

    /**
     * 下载路径
     */
    private String url;
    /**
     * Keeps its snake_case JSON name, unlike the other fields, and reads 0 until set.
     */
    private int must_update;

    /**
     * Stored as a double so fractional sizes are kept.
     */
    public double getFilesize() {
        return filesize;
    }

    public void setFilesize(double filesize) {
        this.filesize = filesize;
    }

    public int getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(int isdownload) {
        this.isdownload = isdownload;
    }

    /**
     * Int flag, not boolean; 0 is also its value when never set.
     */
    public int getIslatest() {
        return islatest;
    }

    public void setIslatest(int islatest) {
        this.islatest = islatest;
    }

    /**
     * Checksum kept as text exactly as received.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }


    public String getPlistFileDir() {
        return plistFileDir;
    }

    public void setPlistFileDir(String plistFileDir) {
        this.plistFileDir = plistFileDir;
    }

    public String getAppOs() {
        return appOs;
    }

    public void setAppOs(String appOs) {
        this.appOs = appOs;
    }

    /**
     * Download path per its field comment, separate from plistFileDir.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMust_update() {
        return must_update;
    }

    public void setMust_update(int must_update) {
        this.must_update = must_update;
    }
}
