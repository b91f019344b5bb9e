/*
 * Runs the splash screen: a five-second countdown, a full-screen ad and a permission request, with
 * background loads that put user info, app configs and an operation image into static holders.
 * When the activity was only brought to the front, init finishes at once. Otherwise it builds the
 * timer and calls next(), either directly or from the permission callback. On the first launch
 * next() opens the guide screen; otherwise it starts the countdown. The countdown's end, the skip
 * label and ad clicks all lead to startMainActivity, which opens the guide or MainActivity and
 * finishes.
 */
package com.melritix.wifi.modules.main;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.blankj.utilcode.util.PermissionUtils;
import com.melritix.wifi.R;
import com.melritix.wifi.ad.AdHelper;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.AppConfigs;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.api.bean.OperationAdBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.DialogUtil;
import com.melritix.wifi.utils.RxSchedulers;
import com.melritix.wifi.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class WelcomeActivity extends BaseActivity implements IDataBehaviorPage {
    /**
     * Total countdown in milliseconds. The timer ticks every 500 ms.
     */
    public static final int DELAYED_TIME = 5000;

    private TextView mTvCountDown;
    private CountDownTimer mCountDownTimer;
    private ImageView mIvAd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void init() {
        // This flag means an existing task was brought to the front, so the splash closes without
        // starting anything.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        mTvCountDown = findViewById(R.id.tv_count_down);
        mIvAd = findViewById(R.id.iv_ad);
        mCountDownTimer = new CountDownTimer(DELAYED_TIME, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds value is truncated; for example, 4499 ms shows 4.
                mTvCountDown.setText(getString(R.string.app_welcome_count_down, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                startMainActivity();
                // onFinish is also called by hand (from the skip label, an ad click or an empty ad
                // list), so cancel() stops the running timer and keeps it from calling
                // startMainActivity a second time.
                cancel();
            }
        };
        DataHelper.dataUserLog(this);
        // With all three permissions granted, the splash goes straight on. Otherwise next() runs
        // from the permission callback, whether the permissions are granted or denied.
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            next();
        } else {
            checkPermission();
        }
        //加载广告
        AdHelper.requestAd(this, "app20190114154228946","2", 640, 960, new CustomCallback<BaseAdBean<AdBean>>(this, true) {
            @Override
            public void onSuccess(Response<BaseAdBean<AdBean>> response) {
                List<AdBean> ads = response.body().getAds();
                if (ads != null && ads.size() > 0) {
                    AdHelper.showAd(WelcomeActivity.this, mIvAd, ads, new AdHelper.OnAdClickListener() {
                        @Override
                        public void onClick(View view,String action) {
                            if (mCountDownTimer != null) {
                                // Action "1" cancels the countdown and stays on this screen. Any
                                // other action runs onFinish and leaves.
                                if ("1".equals(action)) {
                                    mCountDownTimer.cancel();
                                } else {
                                    mCountDownTimer.onFinish();
                                }
                            }
                        }
                    });
                } else if (SPHelper.getOpenAppTimes() != 1) {
                    // No ads means no wait. On the first launch the guide, which next() opens,
                    // leads on instead. On failure nothing happens, and a started countdown still
                    // ends the splash.
                    mCountDownTimer.onFinish();
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
        // The countdown label works as a skip button.
        mTvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.onFinish();
                }
            }
        });
        // Refreshes the user info through the routed UserInfoBiz service. The result is not waited
        // for.
        UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        userInfoBiz.refreshUserInfo(this);
        // Stores the app configs in the static UserInfoSp.appConfigs field for later screens.
        ApiManager.getInitialize(BaseService.class)
                .getAppConfigs()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver<>(this, new SimpleCallBack<BaseBean<AppConfigs>>() {
                    @Override
                    public void onSuccess(BaseBean<AppConfigs> bean) throws Exception {
                        UserInfoSp.appConfigs = bean.getBizContent();
                    }
                }));
        // Loads the "homead" operation image into UserInfoSp.operationAdBean.
        Map<String, String> params = new HashMap<>();
        params.put("application", "homead");
        ApiManager.getInitialize(BaseService.class)
                .getSingleImage(params)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver<>(this, new SimpleCallBack<BaseBean<OperationAdBean>>() {
                    @Override
                    public void onSuccess(BaseBean<OperationAdBean> baseBean) throws Exception {
                        UserInfoSp.operationAdBean = baseBean.getBizContent();
                    }
                }));
    }

    @Override
    protected void setStatuBar() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    private void checkPermission() {
        // Asks for the same three permissions that init checks. A rationale dialog is shown when
        // the library asks for one.
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new PermissionUtils.OnRationaleListener() {

                    @Override
                    public void rationale(ShouldRequest shouldRequest) {
                        DialogUtil.showRationaleDialog(shouldRequest);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        next();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        // Permissions denied for good also open the app-settings dialog. The
                        // splash continues regardless.
                        if (!permissionsDeniedForever.isEmpty()) {
                            DialogUtil.showOpenAppSettingDialog();
                        }
                        next();
                    }
                })
                .request();

    }

    /**
     * An open count of exactly 1 opens GuideActivity without finishing or starting the countdown.
     * Any other count shows the label and starts the timer.
     */
    private void next() {
        if (SPHelper.getOpenAppTimes() == 1) { // 第一次进入才展示引导页
            startActivity(new Intent(this, GuideActivity.class));
        }else {
            mTvCountDown.setVisibility(View.VISIBLE);
            mCountDownTimer.start();
        }
    }

    /**
     * Uses the same open-count rule as next(), and always finishes the splash afterwards.
     */
    public void startMainActivity() {
        if (SPHelper.getOpenAppTimes() == 1) { // 第一次进入才展示引导页
            startActivity(new Intent(this, GuideActivity.class));
        }else {
            MainActivity.start(this);
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early (back) opens nothing later.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public DataPageBean getDataPage() {
        // Page name reported for this screen through IDataBehaviorPage.
        return new DataPageBean("flash");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 continues the splash as if the countdown had ended.
        if (requestCode == 1) {
            startMainActivity();
        }
    }
}
