/*
 * Holds a county's name and code at GRADE 3; both constructors keep name non-null, using "" for
 * null or empty input.
 */
package com.melritix.app.module.mall.address.select.selector.bean;

import android.text.TextUtils;

public class County  {
    public static final int GRADE = 3;
    public String name;
    public int code;

    public County(String name, int code) {
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.code = code;
    }

    public County() {
        super();
        this.name = "";
    }
}
