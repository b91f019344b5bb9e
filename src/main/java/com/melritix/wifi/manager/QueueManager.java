/*
 * Runs queued callbacks one at a time through one shared instance, created lazily. add enqueues a
 * listener and tries to start it, and execute takes the next one only when none is current. A
 * listener that returns false holds the queue until some caller calls next.
 */
package com.melritix.wifi.manager;

import java.util.LinkedList;
import java.util.Queue;

public class QueueManager {

    private static QueueManager mQueueManager;
    private Queue<CallbackListener> mQueue = new LinkedList<>();
    private CallbackListener mCurrentListener;

    public static QueueManager getInitialize() {
        if (mQueueManager == null) {
            mQueueManager = new QueueManager();
        }
        return mQueueManager;
    }

    public void add(CallbackListener listener) {
        mQueue.offer(listener);
        execute();
    }

    public void execute() {
        if (mCurrentListener == null && mQueue.size() > 0) {
            mCurrentListener = mQueue.poll();
            // A true result ends this callback at once and starts the next one recursively, so a
            // run of synchronous listeners drains in one call chain.
            if (mCurrentListener.onCallback(mQueueManager)) {
                next();
            }
        }
    }

    public void next() {
        mCurrentListener = null;
        execute();
    }

    public interface CallbackListener {

        boolean onCallback(QueueManager queueManager);
    }
}
