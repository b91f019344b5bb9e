/*
 * Hosts the points task screen: it places IntegralTaskFragment in its content frame, creates an
 * IntegralTaskPresenter bound to that fragment, and passes onStart and onStop on to the presenter.
 */
package com.melritix.wifi.integraltask.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.integraltask.R;

/**
 * 积分任务
 */
public class IntegralTaskActivity extends BaseActivity implements IntegralTaskFragment.OnIntegralTaskFragmentInteractionListener, IDataBehaviorPage {

    public IntegralTaskContract.Presenter mPresenter;
    public IntegralTaskFragment integralTaskFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_task_layout;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks the fragment up first so that, after recreation, the one the fragment manager
        // restored is reused instead of a second being added.
        integralTaskFragment = (IntegralTaskFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout_content);
        if (integralTaskFragment == null) {
            integralTaskFragment = IntegralTaskFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frame_layout_content, integralTaskFragment);
            ft.commit();
        }
        // Built on every onCreate once the fragment is known, because the presenter takes it as
        // its view; onStart and onStop rely on mPresenter being set here.
        mPresenter = new IntegralTaskPresenter(this, integralTaskFragment);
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
    public void onIntegralTaskFragmentInteraction() {

    }

    @Override
    public DataPageBean getDataPage() {
        // Supplies the page name "tasks" through IDataBehaviorPage.
        return new DataPageBean("tasks");
    }
}
