package com.melritix.app.module.mall.api.bean;

import com.melritix.wifi.base.api.bean.BaseBean;

/**
 * description: mall请求返回Bean
 */
public class BaseMallBean<T> extends BaseBean<T> {

}
