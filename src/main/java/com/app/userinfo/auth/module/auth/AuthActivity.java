/*
 * Runs the user verification flow. init reads the steps, audit URL and auth status from the
 * launching Intent, then fills a NoScrollViewPager with one fragment per step. When the status is
 * "1", the comma-separated steps choose phone ("2") and WeChat ("1") pages in order; any other
 * status shows a single WeChat page in speed mode. Between initData and onDestroy the screen
 * listens on the event bus: a phone success moves to the WeChat page or hands off to the mini
 * program, and a WeChat success closes the screen.
 */
package com.app.userinfo.auth.module.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.userinfo.R;
import com.app.userinfo.auth.adapter.AuthFragmentPagerAdapter;
import com.app.userinfo.auth.api.bean.UserStatusBean;
import com.app.userinfo.auth.event.WxAuthSuccessEvent;
import com.app.userinfo.auth.module.auth.phone.PhoneAuthFragment;
import com.app.userinfo.auth.module.auth.wx.WxAuthFragment;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.event.PhoneAuthSuccessEvent;
import com.melritix.wifi.utils.WXUtil;
import com.melritix.wifi.view.NoScrollViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**** 认证界面的入口
 */

public class AuthActivity extends BaseActivity implements IDataBehaviorPage{

    /**
     * Step codes split from mSteps, kept in Intent order; this stays null in speed mode, which the
     * phone-success handler checks for.
     */
    private String[] mTypes;
    private NoScrollViewPager mViewPager;
    /**** 微信号的认证方式*/
    public static final String AUTH_TYPE_WX ="1" ;
    /**** 电话号的认证方式*/
    public static final String AUTH_TYPE_PHONE ="2" ;
    /**** 微信小程序的认证方式*/
    public static final String AUTH_TYPE_WX_XCX ="3" ;
    public static final String PARAMS_KEY_AUTH_TYPES ="auth_types" ;
    private ImageView mIvLeftBack;
    private String mSteps;
    private String mUrl;
    private String mAuthStatus;
    private UserStatusBean mUserStatusInfo;
    public static final String PARAMS_KEY_USER_STATUS = "user_status_info";


    /**
     * Only the status bean is attached here, so the step, URL and status extras read in initData
     * stay null; since null is not equal to "1", this launch always takes the speed-auth branch.
     */
    public static void  show(Context context, UserStatusBean userStatusBean){
        Intent intent = new Intent(context , AuthActivity.class);
        intent.putExtra(PARAMS_KEY_USER_STATUS, userStatusBean);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_info_activity_auth;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        mIvLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Registered here and unregistered in onDestroy, so the Subscribe handlers below fire only
        // in between.
        EventBusManager.register(this);
        Intent intent = getIntent();
        mSteps = intent.getStringExtra(ActivityShowManager.STEP_KEY);
        mUrl = intent.getStringExtra(ActivityShowManager.URL_KEY);
        mAuthStatus = intent.getStringExtra(ActivityShowManager.STATUS_KEY);
        mUserStatusInfo = (UserStatusBean) getIntent().getSerializableExtra(PARAMS_KEY_USER_STATUS);
        // Example: status "1" with steps "2,1" gives a phone page followed by a WeChat page, while
        // status "1" with empty steps closes the screen.
        if("1".equals(mAuthStatus)){
            if(!TextUtils.isEmpty(mSteps)){
                mTypes = mSteps.split(",");
                // split drops trailing empty strings, so steps "," yield an empty array and no
                // pager adapter is set at all.
                if(mTypes!=null && mTypes.length>0)
                    setFragments();
            }else{
                finish();
            }
        }else{
            //需要加速认证
            WxAuthFragment fragment = new WxAuthFragment();
            ArrayList<Fragment> fragments = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putBoolean(WxAuthFragment.KEY_IS_SPEED_AUTH, true);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            setViewpager(fragments);
        }
    }

    private void setFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Codes other than 1, 2 and 3 match no branch and add no page.
        for (int i = 0; i <mTypes.length; i++) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // Each created page receives the whole step array under PARAMS_KEY_AUTH_TYPES; only
            // the phone page also receives the audit URL.
            if( mTypes[i].equals(AUTH_TYPE_PHONE)){
                //电话认证
                fragment = new PhoneAuthFragment();
                bundle.putCharSequenceArray(PARAMS_KEY_AUTH_TYPES, mTypes);
                bundle.putString(PhoneAuthFragment.KEY_AUDIT_URL, mUrl);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(mTypes[i].equals(AUTH_TYPE_WX)){
                //微信认证
                fragment = new WxAuthFragment();
                bundle.putCharSequenceArray(PARAMS_KEY_AUTH_TYPES, mTypes);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(mTypes[i].equals(AUTH_TYPE_WX_XCX)){
                //小程序认证
                if(mTypes.length==1){
                    WXUtil.goXCX(this, UserInfoSp.read().getUid(), "5");
                    finish();
                }
            }
        }
        setViewpager(fragments);
    }

    private void setViewpager(ArrayList<Fragment> fragments) {
        AuthFragmentPagerAdapter adapter = new AuthFragmentPagerAdapter(getSupportFragmentManager() ,fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setScanScroll(false);
    }

    //调到下一个 认证界面的逻辑
    @Subscribe
    public void onEventMainThread(PhoneAuthSuccessEvent event){
        // Only the second step is checked, which fits phone being first. Example: "2,1" moves to
        // page 1, "2,3" opens the mini program and finishes, and a single step or a null array
        // finishes.
        if(mTypes!=null && mTypes.length>1){
            if(AUTH_TYPE_WX.equals(mTypes[1])){
                // Index 1 is the WeChat page only when step 0 also produced a page, as a phone
                // step does.
                mViewPager.setCurrentItem(1);
            }else if(AUTH_TYPE_WX_XCX.equals(mTypes[1])){
                WXUtil.goXCX(this, UserInfoSp.read().getUid(), "5");
                finish();
            }
        }else{
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(WxAuthSuccessEvent event){
        // A WeChat success ends the flow whichever page is showing.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public DataPageBean getDataPage() {
        // The source extra comes from the launching Intent and is null when absent; the page name
        // is always "link".
        String source = getIntent().getStringExtra(ActivityShowManager.SOURCE);
        DataPageBean dataPageBean = new DataPageBean("link");
        dataPageBean.setSource(source);
        return dataPageBean;
    }
}
