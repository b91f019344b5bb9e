package com.melritix.wifi.event;

/**
 * app切换到前台事件
 */

public class ForegroundEvent {
}
