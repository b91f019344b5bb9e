/*
 * Public-IP lookup result; the address sits one level down, at getData().getIp().
 */
package com.melritix.wifi.base.api.bean;

/**
 * 公网IP查询结果
 */
public class IPBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
