/*
 * Generic API response envelope with a status code, message, typed payload in bizContent and a
 * total count.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 接口返回Bean：code为0表示成功，否则message为原因
 */
public class BaseBean<T> {
    private int code;
    private String message;
    private T bizContent;
    private int total;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBizContent() {
        return bizContent;
    }

    public int getTotal() {
        return total;
    }
}
