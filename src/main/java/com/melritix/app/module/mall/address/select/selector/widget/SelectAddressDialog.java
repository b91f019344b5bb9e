/*
 * Wraps an AddressSelector in a full-width dialog pinned to the bottom of the window and forwards
 * every setting to the selector. The selector starts loading provinces as soon as the dialog is
 * constructed, before it is shown. The selector's close icon only reaches the listener given to
 * setDialogDismisListener, and that listener decides whether the dialog is dismissed.
 */
package com.melritix.app.module.mall.address.select.selector.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.select.selector.bean.City;
import com.melritix.app.module.mall.address.select.selector.bean.County;
import com.melritix.app.module.mall.address.select.selector.bean.Province;
import com.melritix.app.module.mall.address.select.selector.bean.Street;

/**
 * 底部弹出的四级地址选择框，内容为 AddressSelector
 */
public class SelectAddressDialog extends Dialog {

    private final AddressSelector mSelector;

    public SelectAddressDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mSelector = new AddressSelector(context);
        setContentView(mSelector);
        // Full screen width, height of the selector's content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        mSelector.setOnAddressSelectedListener(listener);
    }

    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        mSelector.setOnDialogCloseListener(listener);
    }

    public void setTextSize(int sp) {
        mSelector.setTextSize(sp);
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        mSelector.setIndicatorBackgroundColor(colorRes);
    }

    public void setTextSelectedColor(int colorRes) {
        mSelector.setTextSelectedColor(colorRes);
    }

    public void setTextUnSelectedColor(int colorRes) {
        mSelector.setTextUnSelectedColor(colorRes);
    }

    public void setDisplaySelectorArea(DisplaySelectorInfo info) {
        mSelector.setDisplaySelectorArea(info);
    }

    /**
     * 已选地区：code 为 -1 表示该级未选
     */
    public static class DisplaySelectorInfo {
        /**
         * For each level a non-null region object takes precedence over its code field, both in
         * AddressSelector.setDisplaySelectorArea and in SaveAddressRequest.convertData.
         */
        public int provinceCode, cityCode, countyCode, streetCode;
        public Province province;
        public City city;
        public County county;
        public Street street;
    }
}
