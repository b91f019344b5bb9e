/*
 * Runs the main screen: three bottom tabs with their fragments, plus event-bus handlers that
 * switch tabs, check the app version, show an interstitial ad, update notifications and show or
 * hide the bottom bar. init binds the tab buttons and, when WiFi is off, posts a version-check
 * event and an ad-request event. dealInstanceState then rebinds any restored fragments and opens
 * tab 0. Fragments are created lazily in tabClick and kept in an array indexed like the buttons,
 * with tags from getFragmentTag. The version dialog and the ad dialog both go through the shared
 * QueueManager, and each calls manager.next() when it is dismissed.
 */
package com.melritix.wifi.modules.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import applicationlike.Router;

import ixriLio.IntegralTaskBiz;

import com.blankj.utilcode.util.ActivityUtils;
import com.melritix.app.toolkit.utils.UiUtil;
import com.melritix.app.version.VersionCheckDialog;
import com.melritix.wifi.R;
import com.melritix.wifi.ad.AdHelper;
import com.melritix.wifi.ad.view.InsertScreenAdLayout;
import com.melritix.wifi.base.BaseEventActivity;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.VersionBean;
import com.melritix.wifi.base.api.bean.VersionBody;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.event.ForegroundEvent;
import com.melritix.wifi.event.MainTabEvent;
import com.melritix.wifi.event.RequestInsertAdEvent;
import com.melritix.wifi.find.FindWebFragment;
import com.melritix.wifi.manager.QueueManager;
import com.melritix.wifi.module.WifiListFragment;
import com.melritix.wifi.module.WifiSupport;
import com.melritix.wifi.module.event.VersionCheckEvent;
import com.melritix.wifi.modules.main.about.MineFragment;
import com.melritix.wifi.modules.main.notification.NotifyBarInfoBean;
import com.melritix.wifi.modules.main.notification.TaskNotifyManager;
import com.melritix.wifi.modules.main.push.PushUpdateManager;
import com.melritix.wifi.utils.AppInfoUtil;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.utils.StatusBarUtil;
import com.melritix.wifi.view.BottomTabButton;

import event.BottomTabEvent;
import event.ChangeMineTab;
import event.LoginUserSaveEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class MainActivity extends BaseEventActivity implements BottomTabButton.OnBottomTabClickListener {
    /**
     * Buttons and fragments share positions: 0 is the WiFi list, 1 the find page and 2 the mine
     * page. A fragment slot stays null until that tab is first shown or restored.
     */
    private BottomTabButton[] mTabButtons;
    private Fragment[] fragments;

    /**
     * Set on every switch to tab 0 or 2 and never cleared. For example, the startup tabClick(0)
     * sets it, so the first visit to tab 1 already runs resetFragmentView.
     */
    private boolean isFullScreen = false;
    /**
     * Keeps a second interstitial request from starting. Only onFail clears it, so after any
     * success, even one with an empty ad list, requestAd does nothing for the rest of this
     * activity's life.
     */
    private boolean mIsRequestAd = false;

    /**
     * Guard for the version check. onFail clears it, so a later VersionCheckEvent tries the
     * request again.
     */
    private boolean mIsCheckedVersion = false;
    /**
     * Set by ChangeMineTab while the stored show count is below 3, and cleared when tab 2 is
     * opened. changeAboutButton reads it to pick the mine-tab icon and margin.
     */
    private boolean showSpeicalMine = false;
    private LinearLayout mLlBottom;
    private Context mContext;

    @Override
    protected void dealInstanceState(Bundle savedInstanceState) {
        // When the activity is recreated, the fragment manager has already re-added the old
        // fragments, so they are found by tag instead of being created twice.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = fm.findFragmentByTag(getFragmentTag(i));
            }
        }
        tabClick(0); // after the re-binding (BaseActivity calls this after init), so restored tabs are reused
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        mContext = this;
        // initTabs allocates the button and fragment arrays that dealInstanceState and tabClick
        // index into, so it must run first.
        initTabs();

        // changeAboutButton edits this image, so it must be set before tabClick(0) runs.
        mIvAbout = mTabButtons[2].getmImage();


        mLlBottom = (LinearLayout) findViewById(R.id.bottom);

        // The same pair of events is posted again on every ForegroundEvent. Their guards make
        // repeated posts harmless.
        if (!WifiSupport.isWifiEnable(this)) {
            EventBusManager.postEvent(new VersionCheckEvent());
            EventBusManager.postEvent(new RequestInsertAdEvent());
        }

    }

    @Override
    protected void setStatuBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Requests one interstitial and queues a dialog showing it. If the response holds no ads,
     * nothing is shown.
     */
    private void requestAd() {
        //申请到插屏广告才会弹
        if (mIsRequestAd) {
            return;
        }
        mIsRequestAd = true;
        // The slot id, type and 500 by 600 size are passed to AdHelper as they are.
        AdHelper.requestAd(this, "app20190114154347626","4", 500, 600, new CustomCallback<BaseAdBean<AdBean>>(this, true) {
            @Override
            public void onFail(String errorMsg) {
                mIsRequestAd = false;
            }


            @Override
            public void onSuccess(Response<BaseAdBean<AdBean>> response) {
                List<AdBean> ads = response.body().getAds();
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The dialog is built only when the queue runs this callback. Closing it, or
                // clicking the ad, dismisses it, and the dismiss listener hands the queue on with
                // manager.next().
                QueueManager.getInitialize().add(new QueueManager.CallbackListener() {
                    @Override
                    public boolean onCallback(QueueManager manager) {
                        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
                        InsertScreenAdLayout adLayout = new InsertScreenAdLayout(MainActivity.this);
                        dialog.setContentView(adLayout);
                        dialog.show();
                        adLayout.setCloseClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // The ads are read from the response again at the time the queued callback
                        // runs.
                        AdHelper.showAd(MainActivity.this, adLayout.getImageView(), response.body().getAds(), new AdHelper.OnAdClickListener() {
                            @Override
                            public void onClick(View view, String action) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                manager.next();
                            }
                        });
                        return false;
                    }
                });
            }

        });
    }

    @Override
    public void tabClick(int index) {
        if (fragments[index] == null) {
            fragments[index] = initFragment(index);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i].isAdded() && fm.findFragmentByTag(
                        getFragmentTag(index)) != null) {
                    fragmentTransaction.show(fragments[i]);
                } else {
                    // The tag is the class's simple name. That is the same string getFragmentTag
                    // returns for indices 0 to 2, so later findFragmentByTag lookups match.
                    fragmentTransaction.add(R.id.container,
                            fragments[i],
                            fragments[index].getClass().getSimpleName())
                            .show(fragments[i]);
                }

            } else if (fragments[i] != null) {
                fragmentTransaction.hide(fragments[i]);
            }
        }
        // Exactly one button, the one at index, is marked selected.
        for (int i = 0, n = mTabButtons.length; i < n; i++) {
            BottomTabButton bottomTabButton = mTabButtons[i];
            bottomTabButton.setselect(i == index);
        }

        //设置状态栏
        if (index == 0) {
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setLightMode(this);
        }
        // Tab 1 commits at once, so its view exists before resetFragmentView pads it. The other
        // tabs commit asynchronously and set isFullScreen.
        if (index == 1) {
            fragmentTransaction.commitNowAllowingStateLoss();
            if (isFullScreen) {
                resetFragmentView(fragments[index]);
            }
        } else {
            isFullScreen = true;
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Opening the mine tab ends the special icon. The changeAboutButton call below then
        // restores the normal icon.
        if (index == 2) {
            if (showSpeicalMine) {
                showSpeicalMine = false;
            }

        }
        changeAboutButton();
    }


    /**
     * 根据index判断初始化哪个类
     */
    private Fragment initFragment(int index) {
        // Any index other than 0, 1 or 2 gives an empty Fragment. onMessageEvent(MainTabEvent)
        // only forwards 0, 1 or 2.
        switch (index) {
            case 0:
                return new WifiListFragment();
            case 1:
                return new FindWebFragment();
            case 2:
                return new MineFragment();
            default:
                return new Fragment();
        }
    }

    /**
     * Must return the same simple class names that tabClick uses as tags when it adds fragments.
     * Otherwise restored fragments would not be found.
     */
    private String getFragmentTag(int index) {
        switch (index) {
            case 0:
                return WifiListFragment.class.getSimpleName();
            case 1:
                return FindWebFragment.class.getSimpleName();
            case 2:
                return MineFragment.class.getSimpleName();
            default:
                return "";
        }
    }

    /**
     * Creates exactly three slots, and the rest of the class assumes that count.
     */
    private void initTabs() {
        mTabButtons = new BottomTabButton[3];
        fragments = new Fragment[mTabButtons.length];

        mTabButtons[0] = findViewById(R.id.tabbutton_home);
        mTabButtons[1] = findViewById(R.id.tabbutton_find);
        mTabButtons[2] = findViewById(R.id.tabbutton_mine);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume refreshes the red markers on the list and mine fragments, but only on those
        // already created. When logged in, the value comes back asynchronously from the sign-in
        // check of the routed IntegralTaskBiz service.
        if (UserInfoSp.isLogin()) {
            IntegralTaskBiz integralTaskBiz = (IntegralTaskBiz) Router.getInstance().
                    getService(IntegralTaskBiz.class.getSimpleName());
            integralTaskBiz.isSigned(mContext, new SimpleCallBack<BaseBean<Boolean>>() {
                @Override
                public void onSuccess(BaseBean<Boolean> booleanBaseBean) throws Exception {
                    boolean content = booleanBaseBean.getBizContent();
                    if (fragments[0] != null) {
                        ((WifiListFragment) fragments[0]).handleRed(content);
                    }
                    if (fragments[2] != null) {
                        ((MineFragment) fragments[2]).handleRed(content);
                    }
                }
            });
        } else {
            // Logged out, the list fragment gets false and the mine fragment gets true.
            if (fragments[0] != null) {
                ((WifiListFragment) fragments[0]).handleRed(false);
            }
            if (fragments[2] != null) {
                ((MineFragment) fragments[2]).handleRed(true);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the launcher instead of finishing, so this activity stays in its
        // task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtils.startHomeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VersionCheckEvent event) {
        if (mIsCheckedVersion) {
            return;
        }
        mIsCheckedVersion = true;
        ApiManager.getInitialize(BaseService.class)
                .getAppVersion(new VersionBody(SPHelper.getAp().getAp_sn()))
                .enqueue(new CustomCallback<BaseBean<VersionBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<BaseBean<VersionBean>> response) {
                        final VersionBean versionBean = response.body().getBizContent();
                        if (versionBean != null) {
                            QueueManager.getInitialize().add(new QueueManager.CallbackListener() {
                                @Override
                                public boolean onCallback(final QueueManager manager) {
                                    VersionCheckDialog dialog = new VersionCheckDialog(mContext);
                                    boolean showDialog = dialog.init(versionBean.getAppVersion(), versionBean.getUpdateContent(), versionBean.getFilename(), versionBean.getUrl(), versionBean.getMust_update() == 1);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            manager.next();
                                        }
                                    });
                                    return !showDialog;
                                }
                            });
                        }
                        mIsCheckedVersion = true;
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mIsCheckedVersion = false;
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainTabEvent event) {
        //切换tab
        if (event.getIndex() == 0) {
            tabClick(0);
        } else if (2 == event.getIndex()) {
            tabClick(2);
        } else if (1 == event.getIndex()) {
            tabClick(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForegroundEvent event) {
        if (!WifiSupport.isWifiEnable(this)) {
            EventBusManager.postEvent(new VersionCheckEvent());
            EventBusManager.postEvent(new RequestInsertAdEvent());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestInsertAdEvent event) {
        //请求插屏广告
        requestAd();
    }


    /**
     * 取消根布局的顶部padding，并给fragment的视图加上状态栏高度的顶部padding
     */
    public void resetFragmentView(Fragment fragment) {
        //如果Android版本小于4.4 不进行设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = findViewById(android.R.id.content);
            if (statusBarView != null) {
                // Assumes the content root is a ViewGroup with at least one child.
                ViewGroup mContainer = (ViewGroup) (((ViewGroup) statusBarView).getChildAt(0));
                //该方法表示取消设置padding效果
                if (mContainer.getPaddingTop() != 0) {
                    mContainer.setPadding(0, 0, 0, 0);
                }
            }
            if (fragment.getView() != null) {
                fragment.getView().setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(NotifyBarInfoBean notifyBarInfoBean) {
        //如果处于前台
        if (AppInfoUtil.isRunningForeground(getApplication())){
            TaskNotifyManager.show(this,notifyBarInfoBean);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMineTabEvent(ChangeMineTab event) {
        if (event.isShowSpecial() && SPHelper.getCashShowTimes() < 3) {
            SPHelper.saveCashShowTimes(SPHelper.getCashShowTimes() + 1);
            showSpeicalMine = true;
        }
        changeAboutButton();
    }


    /**
     * Image view of the third tab button, bound in init.
     */
    private ImageView mIvAbout;

    /**
     * Special mode sets a zero top margin and the select_2 image. Normal mode sets a 10dp top
     * margin and the selected or unselected icon, depending on the view's selected state.
     */
    private void changeAboutButton() {
        if (showSpeicalMine) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvAbout.getLayoutParams();
            layoutParams.topMargin = 0;
            mIvAbout.setLayoutParams(layoutParams);
            if (mIvAbout.isSelected()) {
                mIvAbout.setImageResource(R.drawable.app_icon_mine_select_2);
            } else {
                mIvAbout.setImageResource(R.drawable.app_icon_mine_select_2);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvAbout.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dip2px(mContext, 10);
            mIvAbout.setLayoutParams(layoutParams);
            if (mIvAbout.isSelected()) {
                mIvAbout.setImageResource(R.drawable.app_icon_mine_select);
            } else {
                mIvAbout.setImageResource(R.drawable.app_icon_mine_unselect);
            }
        }
    }


    @Subscribe
    public void onMessageEvent(LoginUserSaveEvent event) {
        //登录用户保存后，注册pushId
        PushUpdateManager.regPushId();
    }


    @Subscribe
    public void onMessageEvent(BottomTabEvent event) {
        mLlBottom.setVisibility(event.isShow() ? View.GONE : View.VISIBLE);
    }

}
