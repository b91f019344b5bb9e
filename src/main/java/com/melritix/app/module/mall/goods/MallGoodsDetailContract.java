package com.melritix.app.module.mall.goods;

import com.melritix.app.module.mall.api.bean.MallGoodsDetailBean;
import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;

/**
 * [积分商城] 商品详情页 契约
 */
public class MallGoodsDetailContract {

    /**
     * Actions the detail page asks of its presenter.
     */
    interface Presenter extends BasePresenter {

        /**
         * 执行兑换
         *
         * @param addressId 地址ID
         */
        void onExchange(String addressId);
    }

    /**
     * Callbacks the presenter makes into the detail page. exchangeSuccess carries the id that the
     * result page opens with.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * 展示商品详情
         *
         * @param bean 商品详情
         */
        void showDetail(MallGoodsDetailBean bean);

        /**
         * 兑换成功
         */
        void exchangeSuccess(Integer validateId);

        /**
         * 兑换失败
         *
         * @param message 错误信息
         */
        void exchangeFail(String message);

    }

}
