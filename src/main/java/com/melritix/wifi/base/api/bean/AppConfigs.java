/*
 * Holds three settings from getAppConfigs: an integer rate and two string values.
 */
package com.melritix.wifi.base.api.bean;

public class AppConfigs {
    private int rate;
    private String taskSwitch;
    private String invite;

    /**
     * Only constructor; its task argument fills taskSwitch.
     */
    public AppConfigs(int rate, String task, String invite){
        this.rate=rate;
        this.taskSwitch =task;
        this.invite = invite;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getTaskSwitch() {
        return taskSwitch;
    }

    public void setTaskSwitch(String taskSwitch) {
        this.taskSwitch = taskSwitch;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }
}
