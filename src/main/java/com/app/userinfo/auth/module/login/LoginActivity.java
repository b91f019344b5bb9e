/*
 * Hosts the login fragment, connects it to a presenter and closes once a login succeeds. onCreate
 * reuses the fragment already in the container or adds a new one, then builds
 * LoginActivityPresenter with it, and that constructor passes itself back to the fragment. The
 * activity's onStart and onStop are forwarded to the presenter. A successful LoginResultEvet saves
 * the user, posts LoginUserSaveEvent and, if the activity was opened with redirect, opens the
 * integral main screen before finishing.
 */
package com.app.userinfo.auth.module.login;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.app.userinfo.R;
import com.melritix.wifi.base.BaseEventActivity;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.utils.StatusBarUtil;

import event.LoginResultEvet;
import event.LoginUserSaveEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseEventActivity implements LoginActivityFragment.OnLoginActivityFragmentInteractionListener {

    LoginActivityContract.Presenter mPresenter;
    private boolean redirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up first to avoid adding a second copy.
        LoginActivityFragment fragment = (LoginActivityFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_layout_content);
        if (fragment == null) {
            fragment = LoginActivityFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_layout_content, fragment);
            fragmentTransaction.commit();
        }
        // Create the presenter
        mPresenter = new LoginActivityPresenter(this, fragment);
        // The "redirect" extra defaults to false when the starting intent does not set it.
        redirect = getIntent().getBooleanExtra("redirect", false);
    }

    @Override
    protected void init() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void setStatuBar() {
        // 设置白色状态栏黑色字体
        StatusBarUtil.setLightMode(this);
        // 设置状态栏透明
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }


    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.stop();
    }


    @Override
    public void onLoginActivityFragmentInteraction() {

    }

    /**
     * With POSTING the handler runs on the thread that posted the event, and priority 99 places it
     * ahead of lower-priority subscribers.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.POSTING)
    public void onLoginEvent(LoginResultEvet resultEvet) {
        // Failed results are ignored here; the presenter has already told the view about the
        // failure.
        if (resultEvet.isResult()) {
            // The user is saved before LoginUserSaveEvent is posted, so receivers of that event
            // can read the stored user.
            UserInfoSp.write(resultEvet.getUserBean());
            EventBusManager.postEvent(new LoginUserSaveEvent());
            if (redirect) ActivityShowManager.goIntegralMain(this);
            finish();
        }
    }

}
