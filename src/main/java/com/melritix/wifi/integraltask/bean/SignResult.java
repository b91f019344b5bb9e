/*
 * Sign-in response holding one int, add, read through getAdd.
 */
package com.melritix.wifi.integraltask.bean;

/**
 * 签到结果
 */
public class SignResult {

    private int add;

    public int getAdd() {
        return add;
    }
}
