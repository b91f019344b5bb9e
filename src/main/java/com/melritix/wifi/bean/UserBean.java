/*
 * Plain holder for a user's profile: id, phone, sex, birthday, location codes and names, avatar,
 * nicknames and score. UserInfoSp builds it from stored preferences and writes it back. The
 * constructor fills every field except the login-score pair, which start as false and 0. isChange
 * compares the fields a profile edit can alter, isFinish decides whether the profile is complete,
 * and getSafePhone masks the number for display.
 */
package com.melritix.wifi.bean;

import android.text.TextUtils;

/**
 * 用户数据对象
 */

public class UserBean {

    /**
     * UserInfoSp.isLogin treats an empty or null uid as logged out.
     */
    private String uid;
    /**
     * 头像
     */
    private String headImgUrl;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 性别   0女 1男
     */
    private Integer sex;

    /**
     * 生日
     */
    private long birthday;

    /**
     * 省份
     */
    private String province;

    /**
     * 城市
     */
    private String city;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 城市中文
     */
    private String cityDec;

    /**
     * 省份中文
     */
    private String provinceDec;

    private int score;

    private String wxNickname;

    /**
     * The constructor does not set this and UserInfoSp does not store it, so a bean reloaded from
     * storage always has false here.
     */
    private boolean hasTakeLoginScore;

    /**
     * Like the flag above, this starts at 0 and changes only through its setter.
     */
    private int loginScore;

    public UserBean(String uid, String phone, Integer sex, long birthday, String province, String city, String headImgUrl, String nickname, String cityDec, String provinceDec, int score, String wxNickname) {
        this.uid = uid;
        this.phone = phone;
        this.sex = sex;
        this.birthday = birthday;
        this.province = province;
        this.city = city;
        this.headImgUrl = headImgUrl;
        this.nickname = nickname;
        this.cityDec = cityDec;
        this.provinceDec = provinceDec;
        this.score = score;
        this.wxNickname = wxNickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Maps 0 to 女 and 1 to 男. Any other code, such as the -1 stored when sex is unset, yields the
     * 请选择 prompt.
     */
    public String getSexDec() {
        return sex == 0 ? "女" : (sex == 1 ? "男" : "请选择");
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCityDec() {
        return cityDec;
    }

    public void setCityDec(String cityDec) {
        this.cityDec = cityDec;
    }

    public String getProvinceDec() {
        return provinceDec;
    }

    public void setProvinceDec(String provinceDec) {
        this.provinceDec = provinceDec;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isHasTakeLoginScore() {
        return hasTakeLoginScore;
    }

    public void setHasTakeLoginScore(boolean hasTakeLoginScore) {
        this.hasTakeLoginScore = hasTakeLoginScore;
    }

    public int getLoginScore() {
        return loginScore;
    }

    public void setLoginScore(int loginScore) {
        this.loginScore = loginScore;
    }

    /**
     * Returns true at the first difference in birthday, sex, city or avatar URL; phone, province,
     * nicknames and score are not compared. City and avatar are compared with equals on this
     * bean's values, and sex is unboxed on both beans, so these must be non-null.
     */
    public boolean isChange(UserBean bean) {
        if (birthday != bean.getBirthday()) {
            return true;
        } else if (sex.intValue() != (bean.sex.intValue())) {
            return true;
        } else if (!city.equals(bean.getCity())) {
            return true;
        } else if (!getHeadImgUrl().equals(bean.getHeadImgUrl())) {
            return true;
        }
        return false;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    /**
     * A complete profile has a non-zero birthday, a sex code of 0 or more, and non-empty city,
     * province and avatar; nickname is not required. A bean loaded with sex missing gets -1, so it
     * counts as unfinished.
     */
    public boolean isFinish() {
        if (birthday == 0
                || sex.intValue() < 0
                || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(province)
                || TextUtils.isEmpty(headImgUrl)) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the first three and last four digits of an 11-digit run and masks the middle, so
     * 12345678901 becomes 123****8901. Text with no such run is returned unchanged.
     */
    public String getSafePhone() {
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
