/*
 * Shows the about page by placing AboutFragment in the frame_layout_content container of the login
 * layout; BaseActivity calls init() once per onCreate.
 */
package com.app.userinfo.auth.module.about;

import com.app.userinfo.R;
import com.melritix.wifi.base.BaseActivity;

/**** 关于的设置页面，承载AboutFragment
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        // The layout must contain frame_layout_content, which init() fills.
        return R.layout.activity_login_layout;
    }

    @Override
    protected void init() {
        // After recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout_content, AboutFragment.newInstance())
                    .commit();
        }
    }
}
