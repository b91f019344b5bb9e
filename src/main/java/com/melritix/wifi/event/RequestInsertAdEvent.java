package com.melritix.wifi.event;

/**
 * 插入广告请求事件
 */

public class RequestInsertAdEvent {
}
