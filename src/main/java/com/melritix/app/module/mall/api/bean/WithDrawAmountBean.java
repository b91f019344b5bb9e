/*
 * One cell of the withdrawal amount grid; its constructor takes the Integer form that
 * ScoreInfoBean's cash list holds.
 */
package com.melritix.app.module.mall.api.bean;

/**
 * 提现金额表格中的一格
 */
public class WithDrawAmountBean {
    private int amount;
    private boolean selected;
    private boolean firstCash;

    /**
     * Unboxes the amount, so a null Integer throws NullPointerException.
     */
    public WithDrawAmountBean(Integer amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFirstCash() {
        return firstCash;
    }

    public void setFirstCash(boolean firstCash) {
        this.firstCash = firstCash;
    }
}
