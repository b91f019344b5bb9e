/*
 * Keeps one shared executor, created eagerly with the class. createPool builds it once and execute
 * hands tasks to it, so tasks are accepted only after createPool has run.
 */
package com.melritix.wifi.manager;

import io.reactivex.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private static ThreadManager instance = new ThreadManager();

    private ExecutorService mThreadPool;

    private ThreadManager() {

    }

    public static ThreadManager getInstance() {
        return instance;
    }

    /**
     * A second call keeps the first pool and returns at once.
     */
    public ThreadManager createPool() {

        if (mThreadPool != null) {
            return this;
        }

        int corePoolSize = 3;
        int maxPoolSize = 5;
        long keepActiveTime = 1l;

        ThreadFactory threadFactory = new RxThreadFactory("pool");
        // Because the queue is bounded, threads beyond the 3 core ones start only once 128 tasks
        // are waiting, and those extra threads stop after 1 idle second. The 134th concurrent task
        // (5 running plus 128 waiting) makes AbortPolicy throw RejectedExecutionException.
        LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(128); // 最多能放入多少个任务
        mThreadPool = new ThreadPoolExecutor(
                corePoolSize, //核心可用线程数量
                maxPoolSize, //最大可用线程数量
                keepActiveTime, //持续时间
                TimeUnit.SECONDS, //时间单位
                blockingQueue, //等待队列, 如果想尽早开启多线程, 可以换成SynchronousQueue
                threadFactory, //创建线程的生产工厂
                new ThreadPoolExecutor.AbortPolicy() //用什么政策无线程可用的时候, 一般用抛弃策略
        );

        return this;
    }

    public void execute(Runnable runnable) {
        // Without a pool the runnable is dropped and never runs.
        if (mThreadPool != null) {
            mThreadPool.execute(runnable);
        }
    }
}
