/*
 * Callbacks a web page may invoke on the native side: login, WeChat sharing, title visibility, the
 * friends page, and a string returned to the page.
 */
package com.melritix.wifi.base;

/**
 * 网页通过"HostApp"对象调用的原生方法
 */
public interface CommonJavascriptInterface {

    void goLogin();

    void shareWechat(String linkUrl, String title, String desc, String imageUrl);

    void titleVisible(boolean isShow);

    void sharefriends(String linkUrl, String title, String desc, String imageUrl);

    void gomyFriends();

    String getParamCallBackAdv();
}
