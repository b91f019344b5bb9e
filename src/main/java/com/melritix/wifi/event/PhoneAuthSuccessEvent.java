package com.melritix.wifi.event;

/**
 * 手机号认证成功事件
 */

public class PhoneAuthSuccessEvent {
}
