/*
 * Starts one push provider: the first initializer, in list order, whose checkEnable returns true
 * is initialized and the rest are skipped. If none qualifies, or the list is null or empty,
 * initDefault is initialized instead.
 */
package com.syralio.app.push;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 多推送的初始化类
 */
public class MultiPushInitializer {

    /**
     * 初始化多推送使用，如果全没初始化，默认执行initDefault的init方法
     * @param initializers
     */
    public static void setInitializers(List<PushInitContract> initializers,@NonNull PushInitContract initDefault) {
        boolean isInit = false;
        if (initializers != null && initializers.size() > 0) {
            for (int i = 0; i < initializers.size(); i++) {
                PushInitContract initializer = initializers.get(i);
                if (initializer.checkEnable()) {
                    initializer.init();
                    isInit = true;
                    break;
                }
            }
        }
        if (!isInit && initDefault!=null) {
            initDefault.init();
        }

    }
}
