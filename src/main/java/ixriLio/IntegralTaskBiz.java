/*
 * Points contract: run a task by type, and fetch a user's score or signed state through
 * SimpleCallBack.
 */
package ixriLio;

import android.content.Context;

import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;

public interface IntegralTaskBiz {

    void doTask(Context context, String type);

    /**
     * 获取用户积分
     */
    void getUserScore(Context context, String uid, SimpleCallBack<BaseBean<Integer>> simpleCallBack);

    void isSigned(Context context, SimpleCallBack<BaseBean<Boolean>> simpleCallBack);
}
