/*
 * Holds a street's name and code at GRADE 4. The named constructor turns a null or empty name into
 * "", but the no-arg constructor leaves name null.
 */
package com.melritix.app.module.mall.address.select.selector.bean;

import android.text.TextUtils;

public class Street {
    public static final int GRADE = 4;
    public String name;
    public int code;

    public Street(String name, int code) {
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.code = code;
    }

    public Street() {
        super();
    }
}
