/*
 * Declares no members of its own; its nested ChangeRecordsBean is an empty type.
 */
package com.melritix.app.module.mall.address.select.selector.bean;

/**
 * 地址字典的变更记录（AddressDictManager.insertAddress 的参数类型）
 */
public class AdressBean {

    public static class ChangeRecordsBean {
    }
}
