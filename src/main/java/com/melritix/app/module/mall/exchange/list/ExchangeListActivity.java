/*
 * Hosts the exchange-record list. show starts the screen with no extras. init places a new
 * ExchangeListFragment into the shared frame layout and sets the title bar text; the fragment then
 * loads its own pages through its presenter.
 */
package com.melritix.app.module.mall.exchange.list;

import android.content.Context;
import android.content.Intent;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.manager.FragmentToActivityManager;
import com.melritix.wifi.base.BaseActivity;

public class ExchangeListActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, ExchangeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_common_framelayout;
    }

    @Override
    protected void init() {
        ExchangeListFragment exchangeListFragment = new ExchangeListFragment();
        FragmentToActivityManager.add(this, R.id.common_frame_layout, exchangeListFragment);
        getDefaultTitleBar().setmTvTitle(R.string.mall_change_record);
    }
}
