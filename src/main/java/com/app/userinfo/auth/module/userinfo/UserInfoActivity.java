/*
 * Hosts UserInfoFragment in the frame_layout_content container and wires it to a new
 * UserInfoPresenter on every onCreate, including after recreation when the fragment already
 * exists. Implementing IDataBehaviorPage makes BaseActivity create a DataHelper for this screen.
 */
package com.app.userinfo.auth.module.userinfo;

import com.app.userinfo.R;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;

/**
 * 个人信息页，承载UserInfoFragment
 */
public class UserInfoActivity extends BaseActivity implements IDataBehaviorPage {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void init() {
        // Looking the fragment up first reuses the one the fragment manager restored, so
        // recreation does not stack a second copy in the container.
        UserInfoFragment fragment = (UserInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_layout_content);
        if (fragment == null) {
            fragment = UserInfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout_content, fragment).commit();
        }
        // The fragment's init() calls queryArea(), so its presenter is set before its view is made.
        new UserInfoPresenter(this, fragment);
    }

    @Override
    public DataPageBean getDataPage() {
        // The fragment's gender picker records its click through this page.
        return new DataPageBean(DataHelper.PAGE_USER_INFO);
    }
}
