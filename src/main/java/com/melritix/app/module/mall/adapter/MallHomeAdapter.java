/*
 * Binds MallGoodsBean items into rows built from the given layout. Binding is delegated to
 * MallGoodsListItemView.loadGoods, so the layout's root view must be that class, or rows are left
 * unfilled.
 */
package com.melritix.app.module.mall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.app.module.mall.api.bean.MallGoodsBean;
import com.melritix.app.module.mall.view.MallGoodsListItemView;

public class MallHomeAdapter extends BaseQuickAdapter<MallGoodsBean, BaseViewHolder> {

    public MallHomeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallGoodsBean item) {
        if(helper.itemView instanceof MallGoodsListItemView){
            ((MallGoodsListItemView) helper.itemView).loadGoods(item);
        }
    }

}
