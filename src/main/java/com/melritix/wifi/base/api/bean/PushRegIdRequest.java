/*
 * Request body for registering a push id; user id, OS, registration id, device uuid and MAC are
 * filled by setters and never read back here.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 上传推送id
 */
public class PushRegIdRequest {
    private String uid;
    private String os;
    private String regId;
    private String uuid;
    private String mac;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
