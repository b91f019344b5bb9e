/*
 * Response envelope whose only content is a typed result.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 资讯接口返回Bean
 */
public class BaseBean2<T> {
    private T result;

    public T getResult() {
        return result;
    }
}
