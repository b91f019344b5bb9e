/*
 * Holds a task's id, a target time and a current position, plus an Rx Disposable. The Disposable
 * is transient, so serialization leaves it out. Equality and hashing use only taskId, so events
 * for the same task match in sets and maps whatever their progress.
 */
package com.melritix.wifi.event;

import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class DurationEvent implements Serializable {
    /**
     * 用来唯一区分
     */
    private String taskId;
    /**
     * 时间
     */
    private long target;
    /**
     * 当前位置
     */
    private long current;
    /**
     * 用来销毁
     */
    private transient Disposable disposable;

    @Override
    public String toString() {
        return "DurationEvent{" +
                "taskId='" + taskId + '\'' +
                ", target=" + target +
                ", disposable=" + disposable +
                ", current=" + current +
                '}';
    }

    public long getTarget() {
        return target;
    }

    public void setTarget(long target) {
        this.target = target;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public DurationEvent(String taskId, long target, long current) {
        this.taskId = taskId;
        this.target = target;
        this.current = current;
    }

    //按taskId判断是否相等
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof DurationEvent) {
            // Only ids are compared. For example, ("a", 10, 3) and ("a", 10, 7) are equal, because
            // target, current and disposable are ignored.
            return ((DurationEvent) obj).taskId.equals(taskId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal events land in the same bucket.
        return taskId.hashCode();
    }
}
