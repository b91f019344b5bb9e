/*
 * Pairs an About view and presenter that add no methods to the base contract.
 */
package com.app.userinfo.auth.module.about;

import com.melritix.wifi.base.BaseContract;

/**** 关于的设置页面的逻辑处理
 */

public interface AboutContract {

    interface View extends BaseContract.View<Presenter> {
    }

    interface Presenter extends BaseContract.Presenter {
    }
}
