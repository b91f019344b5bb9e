/*
 * Binding outcome: result is set at construction, while nickname and avatar URL stay null until
 * their setters are called.
 */
package com.melritix.wifi.bean;

/**
 * 微信绑定结果（weixinAuth/getWxInfo返回，也作为EventBus事件）
 */
public class BindResultInfo {
    private boolean result;
    private String nickname;
    private String headimgurl;

    public BindResultInfo(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
