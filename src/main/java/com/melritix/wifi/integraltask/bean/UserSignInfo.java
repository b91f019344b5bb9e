/*
 * Holds a user's sign-in summary: a score plus per-day entries, each with a day label, that day's
 * score, whether it was signed and an isBlack flag. getScoreExt formats one day's score with a
 * leading plus sign for display.
 */
package com.melritix.wifi.integraltask.bean;

import java.util.List;

public class UserSignInfo {


    private int score;
    /**
     * Entries are kept in the order they arrive; nothing here sorts them or checks for duplicate
     * days.
     */
    private List<SignInfoBean> signInfo;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<SignInfoBean> getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(List<SignInfoBean> signInfo) {
        this.signInfo = signInfo;
    }

    public static class SignInfoBean {

        private String dayn;
        private int score;
        private boolean signed;
        private boolean isBlack;

        public String getDayn() {
            return dayn;
        }

        public void setDayn(String dayn) {
            this.dayn = dayn;
        }

        public boolean isIsBlack() {
            return isBlack;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public int getScore() {
            return score;
        }

        /**
         * Example: score 5 gives "+5" and score 0 gives "+0"; the plus sign is prepended whatever
         * the sign of score.
         */
        public String getScoreExt() {
            return String.format("%s%s", "+", score);
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }
}
