/*
 * Holds the bizType value that marks a pending score-task push; both push handlers compare the
 * parsed bizType against it.
 */
package com.melritix.wifi.modules.main.push;

public class PushBizType {

    //积分待领取
    public static final String TYPE_SCORE_TASK = "1";
}
