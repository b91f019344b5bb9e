/*
 * Implements the integral-task service over IntegralApi: marking a task done, fetching a user's
 * score and checking the sign-in state. Results come back on the main thread through BaseObserver.
 * Only a successful completion posts a TaskEvent on the event bus.
 */
package com.melritix.wifi.integraltask;

import android.content.Context;

import applicationlike.Router;

import ixriLio.IntegralTaskBiz;
import ixriLio.UserInfoBiz;

import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.integraltask.api.IntegralApi;
import com.melritix.wifi.integraltask.event.TaskEvent;
import com.melritix.wifi.utils.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class IntegralTaskBizImpl implements IntegralTaskBiz {

    @Override
    public void doTask(Context context, final String taskId) {
        // The uid comes from the UserInfoBiz service registered in Router; if that service is
        // absent, the cast gives null and the next uses fail.
        UserInfoBiz service = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());

        Map<String, String> options = new HashMap<>();
        options.put("taskId", taskId);
        options.put("uid", service.getUserBean().getUid());

        ApiManager.getInitialize(IntegralApi.class)
                .taskDone(options)
                .compose(RxSchedulers.<BaseBean<String>>io_main())
                .subscribe(new BaseObserver<>(context, new SimpleCallBack<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> value) throws Exception {
                        // Subscribers such as TaskListFragment.onTaskDoneEvent reload their lists
                        // when this event arrives.
                        EventBusManager.postEvent(new TaskEvent(taskId));
                    }
                }));
    }

    @Override
    public void getUserScore(Context context, String uid,SimpleCallBack<BaseBean<Integer>> callBack) {
        // Unlike the other two methods, this one takes the uid from the caller instead of reading
        // it from the user service.
        ApiManager.getInitialize(IntegralApi.class)
                .getUserScore(uid)
                .compose(RxSchedulers.<BaseBean<Integer>>io_main())
                .subscribe(new BaseObserver<>(context,callBack));
    }

    @Override
    public void isSigned(Context context, SimpleCallBack<BaseBean<Boolean>> callBack) {
        // Looked up on each call, so a login in between is reflected in the uid sent.
        UserInfoBiz service = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        ApiManager.getInitialize(IntegralApi.class)
                .hasSign(service.getUserBean().getUid())
                .compose(RxSchedulers.<BaseBean<Boolean>>io_main())
                .subscribe(new BaseObserver<>(context,callBack));
    }
}
