/*
 * Points withdrawal info as read from the response: the selectable cash amounts, whether this is
 * the first withdrawal, the point total, the points-per-unit rate and the bindWx flag.
 */
package com.melritix.app.module.mall.api.bean;

import java.util.List;

/**
 * 积分提现信息（score/getScoreInfo）
 */
public class ScoreInfoBean {
    /** 可提现金额（元） */
    private List<Integer> cashList;
    private boolean isFirstCash;
    private int totalScore;
    /** 多少积分兑1元 */
    private int rate;
    private boolean bindWx;

    public List<Integer> getCashList() {
        return cashList;
    }

    public boolean isIsFirstCash() {
        return isFirstCash;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getRate() {
        return rate;
    }

    public boolean isBindWx() {
        return bindWx;
    }
}
