/*
 * Serializable wrapper around a nested access-point record, exposing its station and serial fields
 * through getters that never meet a null Ap.
 */
package com.melritix.wifi.base.api.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ApBean implements Serializable {

    private Ap ap;

    /**
     * 是否在医院中
     */
    public boolean isHospital() {
        // True only when the serial is non-empty and differs from the all-zero string compared
        // here; with no ap set, the fresh Ap's serial starts as "", so this is false.
        return !TextUtils.isEmpty(getAp().getAp_sn()) && !"000000000000".equals(getAp().getAp_sn());
    }

    public Ap getAp() {
        // With no ap set, each call returns a new Ap, so values set on that instance are not kept.
        return ap == null ? new Ap() : ap;
    }

    public void setAp(Ap ap) {
        this.ap = ap;
    }

    public String getStation_id() {
        return getAp().getStation_id();
    }

    public String getStation_name() {
        return getAp().getStation_name();
    }

    public String getAp_sn() {
        return getAp().getAp_sn();
    }

    private class Ap implements Serializable {

        private String station_id;
        private String station_name;
        private String ap_sn = "";

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        public String getAp_sn() {
            return ap_sn;
        }

        public void setAp_sn(String ap_sn) {
            this.ap_sn = ap_sn;
        }
    }
}
