/*
 * Pairs a map from url_key header values to base addresses with a filter prefix; both are set once
 * in the constructor and the class has no setters.
 */
package com.melritix.app.toolkit.api.bean;

import java.util.Map;

/**
 * 多域名配置：url_key请求头的值 -> 基础地址；filter为替换前从原路径截掉的前缀
 */
public class MultipleDNSInfo {
    private Map<String, String> DNSMap;
    private String filter;

    public MultipleDNSInfo(Map<String, String> DNSMap, String filter) {
        this.DNSMap = DNSMap;
        this.filter = filter;
    }

    public Map<String, String> getDNSMap() {
        return DNSMap;
    }

    public String getFilter() {
        return filter;
    }
}
