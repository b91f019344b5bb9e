/*
 * Renders a vertical timeline of OrderTrackBean entries, where each row shows content text, a
 * time, a status dot and a connector line. The first row gets a highlighted dot and darker text.
 * The last row hides its connector so the line stops at the final entry.
 */
package com.melritix.app.module.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.bean.OrderTrackBean;
import com.melritix.app.toolkit.utils.UiUtil;

public class OrderDistributionAdapter extends BaseQuickAdapter<OrderTrackBean, BaseViewHolder> {

    public OrderDistributionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderTrackBean item) {
        Context context = helper.itemView.getContext();
        View lineView = helper.getView(R.id.view_line);
        ImageView statusView = (ImageView) helper.getView(R.id.iv_status);
        TextView contentView = (TextView) helper.getView(R.id.tv_content);
        TextView timeView = (TextView) helper.getView(R.id.tv_time);
        contentView.setText(item.getContent());
        timeView.setText(item.getMsgTime());

        // Position 0 gets the filled dot with no padding; other rows get a lighter dot padded by
        // 2dp on each side, so it draws smaller.
        if (helper.getAdapterPosition() == 0) {
            statusView.setImageResource(R.drawable.mall_circle_50_217_130);
            statusView.setPadding(0, 0, 0, 0);
            contentView.setTextColor(context.getResources().getColor(R.color.rgb_23_31_36));
        } else {
            statusView.setImageResource(R.drawable.mall_circle_236_237_240);
            statusView.setPadding(UiUtil.dip2px(mContext, 2), UiUtil.dip2px(mContext, 2), UiUtil.dip2px(mContext, 2), UiUtil.dip2px(mContext, 2));
            contentView.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.rgb_127_137_143));
        }
        // For example, with 4 entries the row at position 3 gives 3 + 1 == 4, so its line is
        // hidden.
        if (((helper.getAdapterPosition() + 1) == getData().size())) {
            //最后一个
            lineView.setVisibility(View.GONE);
        } else {
            // Reset to VISIBLE because a recycled former last row would otherwise keep GONE.
            lineView.setVisibility(View.VISIBLE);
        }
    }
}
