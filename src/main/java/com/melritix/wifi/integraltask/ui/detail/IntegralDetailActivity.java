/*
 * Hosts the points-detail fragment in the shared container layout and connects a presenter to it.
 */
package com.melritix.wifi.integraltask.ui.detail;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.integraltask.R;

/**
 * 积分明细
 */
public class IntegralDetailActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_task_layout;
    }

    @Override
    protected void init() {
        IntegralDetailFragment fragment = (IntegralDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout_content);
        // After recreation the fragment manager restores the old fragment, so it is reused instead
        // of being added twice; a new presenter is still built for it on every init.
        if (fragment == null) {
            fragment = IntegralDetailFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout_content, fragment).commit();
        }
        new IntegralDetailPresenter(this, fragment);
    }
}
