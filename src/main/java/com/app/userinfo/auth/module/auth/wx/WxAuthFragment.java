/*
 * Shows one of three panels of the WeChat authentication screen and switches between them when
 * event-bus events arrive. init finds the views, reads the speed-auth flag from the arguments,
 * sets up the status header for that mode, shows the unfollowed panel and only then registers for
 * events; onDestroy unregisters. mStatus records which panel is visible and decides which child
 * view receives the onStart and onStop calls. Each time the unfollowed panel is shown, a
 * configuration image is requested asynchronously and handed to that panel.
 */
package com.app.userinfo.auth.module.auth.wx;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.view.View;

import com.app.userinfo.R;
import com.app.userinfo.auth.WxAuthConfigImageManager;
import com.app.userinfo.auth.event.ToOtherWayEvent;
import com.app.userinfo.auth.event.ToUnAttentEvent;
import com.app.userinfo.auth.event.ToWxFailEvent;
import com.app.userinfo.auth.module.auth.AuthActivity;
import com.app.userinfo.auth.view.AuthFailView;
import com.app.userinfo.auth.view.AuthOtherWay;
import com.app.userinfo.auth.view.AuthStatusView;
import com.app.userinfo.auth.view.BeforeAuthView;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.bean.WxAuthConfigImgBean;
import com.melritix.wifi.base.manager.EventBusManager;

import org.greenrobot.eventbus.Subscribe;

public class WxAuthFragment extends BaseFragment {

    /**
     * Argument key read in initData; with no arguments bundle or no entry under this key, speed
     * auth stays false.
     */
    public final static String KEY_IS_SPEED_AUTH = "is_speed_auth_type";

    /**
     * 未关注、点击关注失败、点击微信中其他方式
     */
    public final static int STATUS_UNATTENT = 0, STATUS_ATTENT_FAIL = 2, STATUS_ATTENT_OTHER_WAY = 3;


    /**
     * In normal mode this header is filled from getTypes and shown; in speed mode it is hidden and
     * only its title is set.
     */
    private AuthStatusView mViewAuthStatus;

    private BeforeAuthView mBeforeAuthView;
    private AuthFailView mAuthFailView;
    private AuthOtherWay mAuthOtherWayView;

    /**
     * 当前状态：未关注、点击关注失败、点击微信中其他方式
     */
    private int mStatus;

    /**
     * 是否是加速认证
     */
    private boolean mIsSpeedAuth;


    @Override
    public int getLayoutId() {
        return R.layout.user_info_fragment_wx_auth;
    }

    @Override
    protected void init() {
        // initView must run first because initData and the setStatusView call inside it use the
        // views found there.
        initView();
        initData();
    }

    private void initView() {
        mViewAuthStatus = mView.findViewById(R.id.view_auth_status);
        mBeforeAuthView = mView.findViewById(R.id.before_auth_view);
        mAuthFailView = mView.findViewById(R.id.auth_fail_view);
        mAuthOtherWayView = mView.findViewById(R.id.auth_other_way_view);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsSpeedAuth = bundle.getBoolean(KEY_IS_SPEED_AUTH, false);
        }
        if (mIsSpeedAuth) {
            mViewAuthStatus.setStatusViewVisibility(View.GONE);
            mViewAuthStatus.setAuthTitle(mContext.getResources().getString(R.string.user_info_auth_to_speed_up));
        } else {
            // getTypes returns null when the fragment has no arguments, and that null is passed on
            // as is.
            mViewAuthStatus.init(getTypes(), AuthStatusView.AUTH_TYPE_WX);
            mViewAuthStatus.setStatusViewVisibility(View.VISIBLE);
            mViewAuthStatus.setAuthTitle(mContext.getResources().getString(R.string.user_info_auth_to_wifi));
        }

        // The first panel is chosen before registering with the event bus, so no event can switch
        // panels before the initial state exists.
        setStatusView(STATUS_UNATTENT);

        EventBusManager.register(this);
    }

    /**
     * 当前显示页面
     *
     * @param currentMode 未关注、点击关注失败、点击微信中其他方式
     */
    private void setStatusView(int currentMode) {
        // While the fragment is started, the panel leaving gets onStop and the panel shown onStart.
        boolean started = getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        if (started) onStop();
        this.mStatus = currentMode;

        // All three panels are hidden first so that at most one is visible; a mode other than 0, 2
        // or 3 leaves every panel hidden.
        mBeforeAuthView.setVisibility(View.GONE);
        mAuthFailView.setVisibility(View.GONE);
        mAuthOtherWayView.setVisibility(View.GONE);

        if (currentMode == STATUS_UNATTENT) {
            mBeforeAuthView.setVisibility(View.VISIBLE);
            // The same panel has two faces: speed mode shows the attenting view, normal mode the
            // unfollowed view.
            if (mIsSpeedAuth) {
                mBeforeAuthView.setAttentingView();
            } else {
                mBeforeAuthView.setUnAttentView();
            }

            // The image is queried again every time this panel is shown, not only on first
            // display.
            setConfigImg();
        } else if (currentMode == STATUS_ATTENT_FAIL) {
            mAuthFailView.setVisibility(View.VISIBLE);
        } else if (currentMode == STATUS_ATTENT_OTHER_WAY) {
            mAuthOtherWayView.setVisibility(View.VISIBLE);
        }
        if (started) onStart();
    }


    /**
     * 设置配置图片
     */
    private void setConfigImg() {

        WxAuthConfigImageManager.Callback callback = new WxAuthConfigImageManager.Callback() {
            @Override
            public void callback(WxAuthConfigImgBean bean) {
                // The result is written to the unfollowed panel whatever panel is current when the
                // callback arrives.
                mBeforeAuthView.setCourseImg(bean);
            }
        };

        // The image source follows the mode: SOURCE_UPSPEED for speed auth, SOURCE_AUTH otherwise.
        WxAuthConfigImageManager.query(mIsSpeedAuth ? WxAuthConfigImageManager.SOURCE_UPSPEED : WxAuthConfigImageManager.SOURCE_AUTH, mContext, callback);
    }


    /**
     * Each handler maps one event to one panel; for example ToWxFailEvent leads to
     * STATUS_ATTENT_FAIL (2) and shows the fail view.
     */
    @Subscribe
    public void onEventMainThread(ToUnAttentEvent event) {
        setStatusView(STATUS_UNATTENT);
    }

    @Subscribe
    public void onEventMainThread(ToWxFailEvent event) {
        setStatusView(STATUS_ATTENT_FAIL);
    }

    @Subscribe
    public void onEventMainThread(ToOtherWayEvent event) {
        setStatusView(STATUS_ATTENT_OTHER_WAY);
    }


    /**
     * Only the current panel gets the lifecycle call; setStatusView hands a start over to the new
     * panel.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Values of mStatus other than 0, 2 or 3 forward the start to no panel.
        if (mStatus == STATUS_UNATTENT) {
            mBeforeAuthView.onStart();
        } else if (mStatus == STATUS_ATTENT_FAIL) {
            mAuthFailView.onStart();
        } else if (mStatus == STATUS_ATTENT_OTHER_WAY) {
            mAuthOtherWayView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mStatus == STATUS_UNATTENT) {
            mBeforeAuthView.onStop();
        } else if (mStatus == STATUS_ATTENT_FAIL) {
            mAuthFailView.onStop();
        } else if (mStatus == STATUS_ATTENT_OTHER_WAY) {
            mAuthOtherWayView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initData.
        EventBusManager.unregister(this);
    }

    public String[] getTypes() {
        // The stored CharSequence array is cast to String[]; the result is null when there are no
        // arguments or the key is absent.
        return getArguments() != null ? (String[]) getArguments().getCharSequenceArray(AuthActivity.PARAMS_KEY_AUTH_TYPES) : null;
    }
}
