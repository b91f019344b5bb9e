/*
 * Declares the two sides of the mall home screen: a view that receives goods pages and a score,
 * and a presenter that adds score loading to the base presenter.
 */
package com.melritix.app.module.mall.home;

import com.melritix.app.module.mall.api.bean.MallGoodsBean;
import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;

import java.util.List;

public class MallHomeContract {

    public interface View extends BaseView<Presenter> {
        /**
         * 展示商城列表
         *
         * @param goodsList 商品列表
         */
        void showGoodsList(List<MallGoodsBean> goodsList, boolean isLastPage);

        void showScore(Integer score);
    }

    interface Presenter extends BasePresenter {

        void loadScore();
    }
}
