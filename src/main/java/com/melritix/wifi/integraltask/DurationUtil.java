/*
 * Runs a one-second timer for an online-duration task, counting seconds on the shared
 * DurationEvent. When the count reaches the target, it reports the task done, drops the event from
 * the list and stops. Any disposal saves the list to SPHelper.
 */
package com.melritix.wifi.integraltask;

import android.content.Context;
import android.util.Log;

import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.event.DurationEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DurationUtil {

    /**
     * The caller must store the returned Disposable on the event, because reaching the target
     * disposes it through event.getDisposable().
     */
    public static Disposable start(final Context context, final DurationEvent event, final List<DurationEvent> durationEventList){

        return  Observable.interval(0, 1, TimeUnit.SECONDS)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d("task", "doOnDispose:");
                        SPHelper.saveDurationObjs(durationEventList);
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                        long current = (int) (event.getCurrent() + 1);
                        event.setCurrent(current);
                        Log.d("task",event.toString());
                        // Only exact equality completes: with target 600 and current 598, two
                        // ticks give 600, which completes the task.
                        if (current == event.getTarget()){ //任务完成
                            Log.d("task","在线时长任务完成");
                            new IntegralTaskBizImpl().doTask(context,event.getTaskId());
                            // The event is removed before disposing, so the save in doOnDispose
                            // writes the list without the finished task.
                            durationEventList.remove(event);
                            event.getDisposable().dispose();
                        }
                    }
                });
    }
}
