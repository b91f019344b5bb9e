/*
 * Groups the tasks from the today-task endpoint into three lists of DailyBean (daily, newMan and
 * advanced) and marks the first item of each list as a section head. initFirst has to run after
 * the lists are filled, because it flags index 0 of each non-empty list with isFirst and a heading
 * text. A list that is null or empty is skipped, so it gets no heading. The finished-task endpoint
 * returns a plain list of DailyBean without this wrapper.
 */
package com.melritix.wifi.integraltask.bean;

import java.util.List;

public class ToDayTask {

    /**
     * initFirst treats each of the three lists as possibly null or empty, so neither case needs to
     * be guarded before calling it.
     */
    private List<DailyBean> daily;
    private List<DailyBean> newMan;

    public List<DailyBean> getDaily() {
        return daily;
    }

    public void setDaily(List<DailyBean> daily) {
        this.daily = daily;
    }

    public List<DailyBean> getNewMan() {
        return newMan;
    }

    public void setNewMan(List<DailyBean> newMan) {
        this.newMan = newMan;
    }

    public List<DailyBean> getAdvanced() {
        return advanced;
    }

    public void setAdvanced(List<DailyBean> advanced) {
        this.advanced = advanced;
    }

    private List<DailyBean> advanced;




    /**
     * Calling it twice is harmless because it sets the same values again. It never clears flags on
     * items after index 0, so if a list is reordered or refilled afterwards, a former head keeps
     * isFirst true.
     */
    public void initFirst() {
        // Example: if daily holds three tasks, only daily.get(0) gets isFirst true and the daily
        // heading. The other two keep the field defaults, isFirst false and firstDec null, unless
        // something else sets them.
        if(this.daily != null && this.daily.size() > 0){
            daily.get(0).setFirst(true);
            daily.get(0).setFirstDec("日常任务");
        }
        if(this.newMan != null && this.newMan.size() > 0){
            this.newMan.get(0).setFirst(true);
            this.newMan.get(0).setFirstDec("新手任务");
        }
        if(this.advanced != null && this.advanced.size() > 0){
            this.advanced.get(0).setFirst(true);
            this.advanced.get(0).setFirstDec("进阶任务");
        }
    }

    /**
     * One task entry. Most fields are plain copies of the server data, while isFirst and firstDec
     * are set locally by initFirst to mark a section head and its heading text. status is carried
     * as a bare int with no meaning fixed in this class.
     */
    public static class DailyBean {
        private String buttonName;
        private int delayDays;
        private String excludeTaskId;
        private String formUrl;
        private int id;
        private String name;
        private int onlineTime;
        private int perUserDay;
        private int perUserTotal;
        private int readArticleCount;
        private int score;
        private int taskBaseLevel;
        private String taskContentId;
        private String taskDesc;
        private int taskTopLevel;
        /**
         * isFirst and firstDec are never set from the task data in this class; only initFirst or
         * another caller of the setters changes them.
         */
        private boolean isFirst;
        private String firstDec;
        private int status;


        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public int getDelayDays() {
            return delayDays;
        }

        public void setDelayDays(int delayDays) {
            this.delayDays = delayDays;
        }

        public String getExcludeTaskId() {
            return excludeTaskId;
        }

        public void setExcludeTaskId(String excludeTaskId) {
            this.excludeTaskId = excludeTaskId;
        }

        public String getFormUrl() {
            return formUrl;
        }

        public void setFormUrl(String formUrl) {
            this.formUrl = formUrl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(int onlineTime) {
            this.onlineTime = onlineTime;
        }

        public int getPerUserDay() {
            return perUserDay;
        }

        public void setPerUserDay(int perUserDay) {
            this.perUserDay = perUserDay;
        }

        public int getPerUserTotal() {
            return perUserTotal;
        }

        public void setPerUserTotal(int perUserTotal) {
            this.perUserTotal = perUserTotal;
        }

        public int getReadArticleCount() {
            return readArticleCount;
        }

        public void setReadArticleCount(int readArticleCount) {
            this.readArticleCount = readArticleCount;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getTaskBaseLevel() {
            return taskBaseLevel;
        }

        public void setTaskBaseLevel(int taskBaseLevel) {
            this.taskBaseLevel = taskBaseLevel;
        }

        public String getTaskContentId() {
            return taskContentId;
        }

        public void setTaskContentId(String taskContentId) {
            this.taskContentId = taskContentId;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public int getTaskTopLevel() {
            return taskTopLevel;
        }

        public void setTaskTopLevel(int taskTopLevel) {
            this.taskTopLevel = taskTopLevel;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public String getFirstDec() {
            return firstDec;
        }

        public void setFirstDec(String firstDec) {
            this.firstDec = firstDec;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
