/*
 * Hosts the withdrawal-record fragment in the shared container layout and connects a presenter to
 * it.
 */
package com.melritix.wifi.integraltask.ui.record;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.integraltask.R;

/**
 * 提现记录
 */
public class IntegralRecordActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_task_layout;
    }

    @Override
    protected void init() {
        IntegralRecordFragment fragment = (IntegralRecordFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout_content);
        // A fragment already restored into the container is reused, which keeps it from being
        // added twice; the presenter is created afresh on every init either way.
        if (fragment == null) {
            fragment = IntegralRecordFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout_content, fragment).commit();
        }
        new IntegralRecordPresenter(this, fragment);
    }
}
