/*
 * Shows the outcome of an exchange. show stores the order id under "id_key" in a bundle and puts
 * that bundle in the "type_bundle" extra. init passes the same bundle to ExchangeResultFragment as
 * its arguments, so the fragment reads the id directly.
 */
package com.melritix.app.module.mall.exchange.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.manager.FragmentToActivityManager;
import com.melritix.wifi.base.BaseActivity;

public class ExchangeResultActivity extends BaseActivity {

    public static void show(Context context, String orderId) {
        Intent intent = new Intent(context, ExchangeResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id_key", orderId);
        intent.putExtra("type_bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_exchange_result;
    }

    @Override
    protected void init() {
        ExchangeResultFragment exchangeResultFragment = new ExchangeResultFragment();
        // getBundleExtra returns null when the activity was started without that extra, and the
        // fragment then gets no arguments.
        exchangeResultFragment.setArguments(getIntent().getBundleExtra("type_bundle"));
        FragmentToActivityManager.add(this, R.id.common_frame_layout, exchangeResultFragment);
    }
}
