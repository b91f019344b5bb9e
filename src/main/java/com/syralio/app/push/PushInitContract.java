package com.syralio.app.push;

/**
 * 初始化接口
 */
public interface PushInitContract {

    /**
     * 初始化推送
     */
    void init();


    /**
     * 判断是否是该推送
     * @return
     */
    boolean checkEnable();
}
