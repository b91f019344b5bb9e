/*
 * Pairs the exchange detail screen with its presenter: the presenter takes a confirm-receipt
 * request by order id, and the view shows the order and the result of the confirm.
 */
package com.melritix.app.module.mall.exchange.detail;

import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;

public class ExchangeContract {
    interface Presenter extends BasePresenter {
        void onConfirm(String orderId);
    }

    public interface View extends BaseView<Presenter> {

        void showOrder(MallOrderBean mallOrderBean);

        void showConfirmSuccess();

        void showConfirmFail();
    }
}
