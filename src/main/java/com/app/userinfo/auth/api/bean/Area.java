/*
 * One region node as read from a response: a name, a code and child nodes of the same type, so a
 * whole tree is walked by following getChild() downward.
 */
package com.app.userinfo.auth.api.bean;

import java.util.List;

/**
 * 地区（省及其下属城市），wifi_user/area 返回
 */
public class Area {

    private String v_name;
    private String v_code;
    private List<Area> child;

    public String getV_name() {
        return v_name;
    }

    public String getV_code() {
        return v_code;
    }

    public List<Area> getChild() {
        return child;
    }

    /**
     * The picker shows each item by its text.
     */
    @Override
    public String toString() {
        // A node whose v_name is absent yields null here.
        return v_name;
    }
}
