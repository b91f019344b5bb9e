/*
 * Ad-slot response wrapper; only ads is exposed, while returncode and msg have no getters.
 */
package com.melritix.wifi.base.api.bean;

import java.util.List;

/**
 * 单个广告位返回Bean
 */
public class BaseAdBean<T> {
    private String returncode;
    private String msg;
    private List<T> ads;

    public List<T> getAds() {
        return ads;
    }
}
