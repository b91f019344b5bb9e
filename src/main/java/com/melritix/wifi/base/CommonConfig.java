/*
 * Holds a process-wide, mutable environment switch that defaults to RELEASE.
 */
package com.melritix.wifi.base;

/**
 * 公共配置
 */
public class CommonConfig {

    /**
     * 运行环境：决定接口、门户地址（ApiManager、QueryWxPubInfoManager）
     */
    public static class Environment {
        public static final int DEVELOP = 0;
        public static final int RELEASE = 1;

        /**
         * Public and writable; a value other than DEVELOP or RELEASE makes both isRelease and
         * isDevelop return false.
         */
        public static int currentEnvironment = RELEASE;

        public static boolean isRelease() {
            return currentEnvironment == RELEASE;
        }

        public static boolean isDevelop() {
            return currentEnvironment == DEVELOP;
        }
    }
}
