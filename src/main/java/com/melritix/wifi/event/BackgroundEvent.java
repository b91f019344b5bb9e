package com.melritix.wifi.event;

/**
 * app切入后台事件
 */

public class BackgroundEvent {
}
