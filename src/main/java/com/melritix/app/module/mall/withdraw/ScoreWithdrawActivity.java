/*
 * Hosts the score withdrawal screen: show starts it from any context, and init places a
 * ScoreWithdrawFragment into the common frame layout and sets the title bar text, so all screen
 * logic lives in that fragment.
 */
package com.melritix.app.module.mall.withdraw;

import android.content.Context;
import android.content.Intent;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.manager.FragmentToActivityManager;
import com.melritix.wifi.base.BaseActivity;

public class ScoreWithdrawActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, ScoreWithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_common_framelayout;
    }

    @Override
    protected void init() {
        FragmentToActivityManager.add(this, R.id.common_frame_layout, new ScoreWithdrawFragment());
        getDefaultTitleBar().setmTvTitle(R.string.mall_score_withdraw_title);
    }
}
