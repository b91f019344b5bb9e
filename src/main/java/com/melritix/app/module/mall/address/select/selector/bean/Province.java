/*
 * Holds a province's name and code at GRADE 1. name is kept non-null, and the no-arg constructor
 * leaves code at 0, which equals CODE_DEFAULT.
 */
package com.melritix.app.module.mall.address.select.selector.bean;

import android.text.TextUtils;

public class Province {
    public static final int CODE_DEFAULT = 0;
    public static final int GRADE = 1;
    public String name;
    public int code;

    public Province(String name, int code) {
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.code = code;
    }

    public Province() {
        super();
        this.name = "";
    }
}
