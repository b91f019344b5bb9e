/*
 * Carries one record returned by the cash record endpoint: an id, a cash amount, the score spent,
 * cash and audit status codes, and an apply time stored as a long. It has only getters and
 * setters, so the meaning of the status codes and the unit of the time rest with the code that
 * reads these values.
 */
package com.melritix.wifi.integraltask.bean;

public class RecordBean {

    private int id;
    private int cashAmount;
    private int costScore;
    private int cashStatus;
    private int auditStatus;
    private long applyTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount;
    }

    public int getCostScore() {
        return costScore;
    }

    public void setCostScore(int costScore) {
        this.costScore = costScore;
    }

    public int getCashStatus() {
        return cashStatus;
    }

    public void setCashStatus(int cashStatus) {
        this.cashStatus = cashStatus;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }
}
