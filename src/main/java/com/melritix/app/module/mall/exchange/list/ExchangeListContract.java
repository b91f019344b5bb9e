/*
 * Pairs the exchange-list screen with its presenter. The view asks for pages by number and for
 * receipt confirmation by order id, and the presenter answers through the view's three callbacks.
 */
package com.melritix.app.module.mall.exchange.list;

import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;

import java.util.List;

public interface ExchangeListContract {

    interface IView extends BaseView<IPresenter> {
        void onQueryExchangeList(List<MallOrderBean> mallOrderBean);

        /**
         * The page asked for did not arrive.
         */
        void onQueryExchangeListFail();

        /**
         * Gets back the same id that was passed to confirmReceive.
         */
        void onConfirmReceiveSuccess(String orderId);
    }

    interface IPresenter extends BasePresenter {
        void queryExchangeList(int page);

        void confirmReceive(String id);
    }

}
