/*
 * Holds a static, writable debug flag that starts as true.
 */
package com.melritix.app.module.mall.address.select.selector.utils;

public class GlobalParams {
    /**
     * 是否是debug模式
     */
    public static boolean isDebug = true;
    public GlobalParams() {
    }
}
