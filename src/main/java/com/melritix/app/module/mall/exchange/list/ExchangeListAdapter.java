/*
 * Binds each MallOrderBean to one row of the exchange-record list: creation time, status name,
 * goods name, points text and a Glide thumbnail with a placeholder drawable. The confirm-receive
 * view is shown or hidden from the order status. Its clicks are registered as child clicks, so the
 * fragment's child-click listener receives them.
 */
package com.melritix.app.module.mall.exchange.list;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.toolkit.utils.CalendarUtil;

import java.util.Calendar;

public class ExchangeListAdapter extends BaseQuickAdapter<MallOrderBean, BaseViewHolder> {

    public ExchangeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallOrderBean item) {
        helper.setText(R.id.tv_time, formatDate(item.getGmtCreatetime()))
                .setText(R.id.tv_status, item.getOrderStatusName())
                .setText(R.id.tv_goods_name, item.getGoodsName())
                .setText(R.id.tv_score_count, mContext.getString(R.string.mall_exchange_record_score, item.getOrderGoodsIntegral()))
                .setGone(R.id.tv_confirm_receive, isShowConfirmReceiveBtn(item.getOrderStatus()))
                .addOnClickListener(R.id.tv_confirm_receive);
        ImageView iv = helper.getView(R.id.iv_goods_pic);
        Glide.with(mContext).load(item.getThumbnailImg()).placeholder(R.drawable.mall_exchange_record_list_default_img_bg).into(iv);
    }

    /**
     * Treats the value as epoch milliseconds and formats it in the device's default time zone; for
     * example, 0 in a UTC zone gives "1970-01-01 00:00".
     */
    private String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return CalendarUtil.format(calendar, "yyyy-MM-dd HH:mm");
    }

    /**
     * Only WAITING_RECEIVE shows the button. When the fragment sets an order to FINISHED and
     * redraws the row, this returns false and the button disappears.
     */
    private boolean isShowConfirmReceiveBtn(int orderStatus) {
        return orderStatus == MallOrderBean.OrderStatus.WAITING_RECEIVE;
    }
}
