/*
 * Binds each withdrawal amount to a grid cell: the amount text with a yuan sign in front, a
 * newcomer tip, and selected-state styling that comes from the item's own selected flag.
 */
package com.melritix.app.module.mall.withdraw;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.bean.WithDrawAmountBean;

public class ScoreWithDrawGridAdapter extends BaseQuickAdapter<WithDrawAmountBean, BaseViewHolder> {
    public ScoreWithDrawGridAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithDrawAmountBean item) {
        int position = helper.getAdapterPosition();
        helper.setText(R.id.tv_amount, "¥" + String.valueOf(item.getAmount()));
        // The tip shows only in the first position, and only when that item carries the first-cash
        // flag; otherwise it is hidden but keeps its space.
        helper.setVisible(R.id.tv_newer_tip, position == 0 && item.isFirstCash());
        View view = helper.getView(R.id.item_view);
        view.setSelected(item.isSelected());
        // The tick mark shows for the selected item and is taken out of the layout for the others.
        helper.setGone(R.id.iv_selected,item.isSelected());
    }
}
