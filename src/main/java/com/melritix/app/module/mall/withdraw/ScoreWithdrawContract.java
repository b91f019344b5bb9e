/*
 * Pairs the withdrawal screen's view and presenter: the presenter starts WeChat binding, submits
 * withdrawals and loads score info, and reports back through the view callbacks for a finished
 * withdrawal, the WeChat binding state and the loaded score data.
 */
package com.melritix.app.module.mall.withdraw;

import com.melritix.app.module.mall.api.bean.ScoreInfoBean;
import com.melritix.app.module.mall.api.bean.WithdrawScoreRequest;
import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;
import com.melritix.wifi.bean.BindResultInfo;

public interface ScoreWithdrawContract {

    interface IView extends BaseView<IPresenter> {

        void onWithdrawSuccess();

        void onQueryWxInfo(BindResultInfo weixinInfo, boolean wxBind);

        void onQueryScoreInfo(ScoreInfoBean bean);
    }

    interface IPresenter extends BasePresenter {

        void bindWx();

        void changeBindWx();

        void withdraw(WithdrawScoreRequest bean);

        void queryScoreInfo();
    }
}
