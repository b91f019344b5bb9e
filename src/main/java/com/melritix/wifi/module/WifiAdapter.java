/*
 * Binds each WifiBean row to its views. The item type set by the presenter picks the row
 * background and decides whether the divider under the row shows, and the wifi name fills the text
 * view.
 */
package com.melritix.wifi.module;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.module.bean.WifiBean;

public class WifiAdapter extends BaseQuickAdapter<WifiBean, BaseViewHolder> {

    public WifiAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final WifiBean item) {
        if(item.getItemType() == WifiBean.ITEM_TYPE_START) {
            helper.setBackgroundRes(R.id.item_layout, R.drawable.wifi_item_bg_start);
        }else if (item.getItemType() == WifiBean.ITEM_TYPE_END) {
            helper.setBackgroundRes(R.id.item_layout, R.drawable.wifi_item_bg_end);
        }else if(item.getItemType() == WifiBean.ITEM_TYPE_ONE) {
            helper.setBackgroundRes(R.id.item_layout, R.drawable.wifi_item_bg_one);
        }else {
            // Any other type, such as a middle row that resetItemType left unchanged, gets a plain
            // white background.
            helper.setBackgroundColor(R.id.item_layout, Color.WHITE);
        }
        helper.setText(R.id.tv_wifi_name, item.getWifiName());

        // setGone with false hides the view. So the divider is hidden under the last row or a lone
        // row, and shown under every other row.
        if(item.getItemType() == WifiBean.ITEM_TYPE_END || item.getItemType() == WifiBean.ITEM_TYPE_ONE) {
            helper.setGone(R.id.divider_line, false);
        }else {
            helper.setGone(R.id.divider_line, true);
        }
    }
}
