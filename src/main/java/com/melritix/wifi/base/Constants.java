package com.melritix.wifi.base;

/**
 * Compile-time string constants shared across the app for WeChat integration and the OS code.
 */
public class Constants {
    // 微信开放平台AppID
    public static final String APP_ID = "YOUR_WX_APP_ID";
    // 微信小程序原始ID
    public static final String SMALL_PROGRAM_ID = "YOUR_SMALL_PROGRAM_ID";
    // 系统类型：android为"1"（同请求头os、phoneSys）
    public static final String OS = "1";
}
