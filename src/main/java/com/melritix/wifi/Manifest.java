/*
 * Exposes the app's custom push-receive permission name as a compile-time string constant.
 */
package com.melritix.wifi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.melritix.wifi.permission.MIPUSH_RECEIVE";
    }
}
