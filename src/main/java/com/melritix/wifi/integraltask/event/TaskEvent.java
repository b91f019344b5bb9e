/*
 * Event with an optional taskId; the no-argument constructor leaves it null.
 */
package com.melritix.wifi.integraltask.event;

/**
 * 任务完成事件；taskId 为空时只刷新任务列表
 */
public class TaskEvent {

    private String taskId;

    public TaskEvent() {
    }

    public TaskEvent(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
