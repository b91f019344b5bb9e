/*
 * Runs the "mine" screen. init binds the views and wires the click handlers, requests one ad,
 * fades in the toolbar on scroll and applies the remote switches for the task and invite entries.
 * Each onResume reads the login state from UserInfoSp and redraws the header, points, avatar size
 * and withdraw alignment. It also schedules the once-a-day AboutPop and, when logged in, asks the
 * server whether an invite reward is pending. handleRed receives the sign-in state from outside.
 * That state and the reward flag are then used by the click handlers.
 */
package com.melritix.wifi.modules.main.about;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.AdBussiness;

import com.app.userinfo.auth.module.about.AboutActivity;
import com.app.userinfo.auth.module.login.LoginActivity;
import com.app.userinfo.auth.module.userinfo.UserInfoActivity;
import com.dd.ShadowLayout;
import com.melritix.app.module.mall.home.MallHomeActivity;
import com.melritix.app.module.mall.withdraw.ScoreWithdrawActivity;
import com.melritix.wifi.R;
import com.melritix.wifi.base.BaseEventFragment;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.utils.RxSchedulers;
import com.melritix.wifi.view.LogSucPop;
import com.melritix.wifi.view.MyNestedScrollView;
import com.melritix.wifi.web.WebViewActivity;
import com.lianlian.app.imageloader.loader.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import event.LoginResultEvet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class MineFragment extends BaseEventFragment implements IDataBehaviorPage,View.OnClickListener{

    private TextView mTvStrategy,mGoLogin,mEditUser,mTvName,mTvTaskDec,mTvTitleL,mTvTitleR,mTvPoint,mTvHotExchangeDec;
    private TextView mTvWithdraw,mTvabout,mTvInviteDec1,mTvInviteDec2;
    private ImageView mLogo,mAd,mIvRedPacked,mRed,mIvInvite,mIvInvitedDec;
    private LinearLayout ll,mUnLoginLL;
    private RelativeLayout mLoginedLL,mRlMall;
    private Toolbar mTbTitle ;
    private MyNestedScrollView mSvParent ;
    /**
     * Sign-in state set through handleRed. It selects the resign status logged on a task click.
     */
    private boolean isSign;
    private ConstraintLayout mClTask,mClInvite;
    private ShadowLayout mSlTask ;
    private AboutPop aboutPop ;
    /**
     * Set by hasInviteReward and passed to InviteFriendWeb.show when the invite entry is clicked.
     */
    private boolean isReceive;
    @Override
    protected void init() {
        mLogo=mView.findViewById(R.id.logo);
        mTvStrategy=mView.findViewById(R.id.tv_strategy);
        mGoLogin=mView.findViewById(R.id.go_login);
        mLoginedLL=mView.findViewById(R.id.logined);
        mUnLoginLL=mView.findViewById(R.id.unlogin);
        mEditUser=mView.findViewById(R.id.edit_user_info);
        mTvName=mView.findViewById(R.id.name);
        mTvTaskDec=mView.findViewById(R.id.task_dec);
        mAd=mView.findViewById(R.id.ad);
        ll=mView.findViewById(R.id.ll);
        mIvRedPacked=mView.findViewById(R.id.red_packet);
        mTbTitle=mView.findViewById(R.id.title);
        mSvParent=mView.findViewById(R.id.scroll);
        mTvTitleL=mView.findViewById(R.id.title_left);
        mTvTitleR=mView.findViewById(R.id.title_right);
        mClTask=mView.findViewById(R.id.integral_task);
        mClInvite=mView.findViewById(R.id.cl_invite);
        mRlMall=mView.findViewById(R.id.mall);
        mTvPoint=mView.findViewById(R.id.point);
        mRed=mView.findViewById(R.id.red);
        mSlTask=mView.findViewById(R.id.task);
        mTvWithdraw=mView.findViewById(R.id.withdraw);
        mTvHotExchangeDec=mView.findViewById(R.id.hot_exchange_dec);
        mTvabout=mView.findViewById(R.id.tv_about);
        mIvInvite=mView.findViewById(R.id.invite);
        mIvInvitedDec=mView.findViewById(R.id.invite_dec_icon);
        mTvInviteDec1=mView.findViewById(R.id.invite_dec_1);
        mTvInviteDec2=mView.findViewById(R.id.invite_dec_2);
        // initconfig runs later and may clear the invite listener set here, so that order decides
        // whether the invite entry can be clicked.
        initListener();
        //添加广告

        ((AdBussiness)Router.getInstance().getService(AdBussiness.class.getSimpleName())).getAd(getContext(),"app20190226101626062","1",
                new CustomCallback<BaseAdBean<AdBean>>(getContext(), true) {
                    @Override
                    public void onSuccess(Response<BaseAdBean<AdBean>> response) {
                        initAd(response.body());
                    }

                    @Override
                    public void onFail(String msg) {
                        initAd(null);
                    }
                });

        mSvParent.setListener((scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The toolbar's alpha is scrollY divided by its measured height. For a toolbar 100 px
            // high, scrolling 50 px gives alpha 0.5, and full opacity is reached at 100 px.
            if(scrollY>0){
                mTbTitle.setVisibility(View.VISIBLE);
                mTbTitle.setAlpha((float) scrollY/mTbTitle.getMeasuredHeight());
            }else{
                mTbTitle.setVisibility(View.GONE);
            }
        });
        initconfig();
        mIvRedPacked.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.red_packet_jump));

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    private void initconfig(){
        // A task switch value of "0" turns the feature on. Any other value, including null, hides
        // the task card.
        if("0".equals(UserInfoSp.getAppConfigs().getTaskSwitch())){
            mSlTask.setVisibility(View.VISIBLE);
        }else{
            mSlTask.setVisibility(View.GONE);
        }
        // The invite entry is active only when both the invite switch and the task switch are "0".
        // Otherwise it is greyed out and its click listener is removed.
        if("0".equals(UserInfoSp.getAppConfigs().getInvite())&&"0".equals(UserInfoSp.getAppConfigs().getTaskSwitch())){
            mIvInvite.setImageResource(R.drawable.app_icon_mine_invite_friend);
            mIvInvitedDec.setImageResource(R.drawable.app_icon_with_award);
            mTvInviteDec1.setTextColor(getResources().getColor(R.color.text_black));
            mTvInviteDec2.setTextColor(getResources().getColor(R.color.about_hit));
            mClInvite.setOnClickListener(this);
        }else{
            mIvInvite.setImageResource(R.drawable.app_icon_mine_invite_friend_disable);
            mIvInvitedDec.setImageResource(R.drawable.app_icon_disable);
            mTvInviteDec1.setTextColor(getResources().getColor(R.color.text_gray));
            mTvInviteDec2.setTextColor(getResources().getColor(R.color.text_gray));
            mClInvite.setOnClickListener(null);

    }
    }
    private void initpop(){
        // A new popup is made on every resume, so its own isShow flag starts false each time. Only
        // the saved date then limits how often it appears.
        aboutPop=new AboutPop(mContext,R.layout.about_to_integral_task_pop,this);
        // Delaying 500 ms lets the fragment's view be laid out before the popup is anchored to it.
        mView.postDelayed(() -> aboutPop.showPop(mView),500);
    }

    //fragment可见时输出日志
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            Log.d("hjk","setUserVisibleHint");
        }
    }

    private void initListener(){
        mTvStrategy.setOnClickListener(this);
        mGoLogin.setOnClickListener(this);
        mEditUser.setOnClickListener(this);
        mTvTitleR.setOnClickListener(this);
        mClTask.setOnClickListener(this);
        mRlMall.setOnClickListener(this);
        mTvabout.setOnClickListener(this);
        mClInvite.setOnClickListener(this);
        mTvWithdraw.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("hjk","onResume");
        initpop();
        // The avatar size is written into these params in both branches and applied once at the
        // end of this method.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLogo.getLayoutParams();
        if(UserInfoSp.isLogin()) {
            UserBean userBean = UserInfoSp.read();
            mTvTitleL.setText(userBean.getSafePhone());
            mTvTitleR.setText(getResources().getString(R.string.edit_user_info));
            if(!TextUtils.isEmpty(userBean.getNickname())){
                mTvName.setText(userBean.getNickname());
            }else{
                mTvName.setText(userBean.getSafePhone());
            }
            mLoginedLL.setVisibility(View.VISIBLE);
            mUnLoginLL.setVisibility(View.GONE);
            // With no head image URL, the default avatar drawable is loaded instead.
            if(TextUtils.isEmpty(userBean.getHeadImgUrl())){
                ImageLoader.with(mContext).res(R.drawable.icon_about_avator).rectRoundCorner(6).into(mLogo);
            }else{
                ImageLoader.with(mContext).url(userBean.getHeadImgUrl()).rectRoundCorner(6).into(mLogo);
            }
            // The text shows the score, then a money amount when the score is at least rate/100.
            // For example, a score of 250 at rate 100 gives "250积分≈2.50元", while a score of 0
            // gives just "0积分".
            String pointText = String.format(Locale.CHINA, "%d积分%s",userBean.getScore(),userBean.getScore()>=UserInfoSp.getAppConfigs().getRate()/100?String.format(Locale.CHINA, "≈%.2f元",(double )userBean.getScore()/UserInfoSp.getAppConfigs().getRate())+"":"");
            SpannableString spanColor = new SpannableString(pointText); // 设置 Span
            // The span covers only the score's digits. For a score of 250 that is the first 3
            // characters.
            spanColor.setSpan(new AbsoluteSizeSpan(24,true), 0, String.valueOf(userBean.getScore()).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小 true表示前面的数字单位为dp
            spanColor.setSpan(new StyleSpan(Typeface.BOLD),0, String.valueOf(userBean.getScore()).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //粗体
            mTvPoint.setText(spanColor);
            mTvPoint.setVisibility(View.VISIBLE);
            // The invite reward is checked only for a logged-in user, because the request needs
            // the stored uid.
            hasInviteReward();
            ConstraintLayout.LayoutParams params=(ConstraintLayout.LayoutParams)mTvWithdraw.getLayoutParams();
            // Aligns the withdraw text to the baseline of the points text. The logged-out branch
            // aligns it to R.id.tv instead, because the points text is hidden there.
            params.baselineToBaseline=R.id.point;
            mTvWithdraw.setLayoutParams(params);
            layoutParams.height = DisplayUtil.dip2px(mContext, 60);
            layoutParams.width = DisplayUtil.dip2px(mContext, 60);
        }else{
            mTvTitleL.setText(getResources().getString(R.string.about_unlogin));
            mTvTitleR.setText(getResources().getString(R.string.login_immediately));
            mLoginedLL.setVisibility(View.GONE);
            mUnLoginLL.setVisibility(View.VISIBLE);
            layoutParams.height = DisplayUtil.dip2px(mContext, 80);
            layoutParams.width = DisplayUtil.dip2px(mContext, 80);
            ImageLoader.with(mContext).res(R.drawable.icon_about_avator).rectRoundCorner(10).into(mLogo);
            mTvTaskDec.setText(getResources().getString(R.string.get_integral));
            mRed.setVisibility(View.GONE);
            mTvPoint.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params=(ConstraintLayout.LayoutParams)mTvWithdraw.getLayoutParams();
            // The invite reward marker is hidden here, and no reward request is sent while logged
            // out.
            params.baselineToBaseline=R.id.tv;
            mTvWithdraw.setLayoutParams(params);
            mIvInvitedDec.setVisibility(View.GONE);

        }

        mLogo.setLayoutParams(layoutParams);
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean("about");
    }

    private void initHotGoodsList(){
    }

    private void hasInviteReward(){
        Map<String,String> map = new HashMap<>();
        map.put("uid",UserInfoSp.read().getUid());
        // The request runs on an IO thread and delivers its result on the main thread, so the view
        // can be updated in onSuccess.
        ApiManager.getInitialize(BaseService.class).hasInviteReward(map)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver(mContext, new SimpleCallBack<BaseBean<Boolean>>() {
                    @Override
                    public void onSuccess(BaseBean<Boolean> booleanBaseBean) throws Exception {
                        // The flag is saved as well as shown, so a later invite click forwards the
                        // server's answer.
                        isReceive=booleanBaseBean.getBizContent();
                        if(booleanBaseBean.getBizContent()) {
                            mIvInvitedDec.setVisibility(View.VISIBLE);
                        }
                        else
                            mIvInvitedDec.setVisibility(View.GONE);
                    }
                }));

    }

    @Override
    public void onClick(View v) {

        // Any exception from a handler is caught and printed, including the checked ones that
        // goLogin and editUser declare.
        try{
            switch (v.getId()){
                case R.id.cl_invite://邀请好友
                    DataHelper.newInstance(this).clickData(getContext(), "invite_click");
                    InviteFriendWeb.show(mContext,isReceive);
                    break;
                case R.id.tv_strategy:
                    DataHelper.newInstance(this).clickData(getContext(), "strategy_manual");
                    ActivityShowManager.showWifiStrategy(mContext);
                    break;
                case R.id.go_login:
                    goLogin();
                    break;
                case R.id.title_right:
                    // The title's right button opens profile editing or login, matching the text
                    // onResume gave it.
                    if(UserInfoSp.isLogin()){
                        editUser();
                    }else{
                        goLogin();
                    }
                    break;
                case R.id.edit_user_info:
                    editUser();
                    break;
                case R.id.integral_task://积分任务
                    DataHelper dataHelper = DataHelper.newInstance(this);
                    if (dataHelper.getDataBehavior() != null) {
                        // The status is "1" for logged in but not signed, "2" for logged in and
                        // signed, and "3" for logged out.
                        String resignStatus=UserInfoSp.isLogin()?isSign?"2":"1":"3";
                        dataHelper.getDataBehavior().setResign_status(resignStatus);
                        dataHelper.clickData(getActivity(),"tasks_click");
                    }
                    ActivityShowManager.goIntegralMain(mContext);
                    break;
                case R.id.mall://商城
                    DataHelper.newInstance(this).clickData(getContext(),"mall_click");
                    startActivity(new Intent(mContext, MallHomeActivity.class));
                    break;
                case R.id.tv_about:
                    DataHelper.newInstance(this).clickData(getContext(),"about_about_click");
                    startActivity(new Intent(mContext, AboutActivity.class));
                    break;
                case R.id.withdraw:
                    DataHelper.newInstance(this).clickData(getContext(),"exchange_click");
                    // Withdrawing needs a login. A logged-out user is sent to the login screen
                    // instead.
                    if(UserInfoSp.isLogin()) {
                        ScoreWithdrawActivity.show(mContext);
                    } else {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void goLogin() throws Exception {
        // Logs "register_click" with "0" and the button's label. editUser logs the same event with
        // "1", which tells the two entry points apart.
        DataHelper.newInstance(this).clickData(getContext(),"register_click",String.valueOf(0),mGoLogin.getText().toString());
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    private void editUser() throws Exception {
        DataHelper.newInstance(this).clickData(getContext(),"register_click", String.valueOf(1),mEditUser.getText().toString());
        startActivity(new Intent(getContext(), UserInfoActivity.class));
    }
    public void initAd(BaseAdBean<AdBean> baseBean){
        // If the ad view is not bound, an error is reported to analytics and the ad is not
        // rendered.
        if(mAd==null){
            MobclickAgent.reportError(getContext(),getResources().getString(R.string.user_define_error));
            return;
        }

        // A null response, a null list or an empty list all hide the slot and remove the 35 dp top
        // padding that a visible ad needs.
        if(baseBean==null||baseBean.getAds()==null||baseBean.getAds().size()==0){
            mAd.setVisibility(View.GONE);
            ll.setPadding(0,0,0,0);
        }else{
            mAd.setVisibility(View.VISIBLE);
            ll.setPadding(0, DisplayUtil.dip2px(mContext,35),0,0);
            // Only the first ad in the list is shown, and its click opens that ad's URL.
            ImageLoader.with(mContext).url(baseBean.getAds().get(0).getAdm()).rectRoundCorner(10).into(mAd);
            mAd.setOnClickListener(v -> {
                mDataHelper.clickData(getContext(),"ad_clcik");
                WebViewActivity.show(mContext, baseBean.getAds().get(0).getUrl());
            });
        }


    }


    //登录成功后展示登录积分弹窗
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginDoneEvent(LoginResultEvet loginEvet){
        // The popup appears only after a successful login, when login points exist and have not
        // been collected. InviteFriendWeb handles this event first and may cancel it before it
        // reaches here.
        if(loginEvet.isResult()&&!loginEvet.getUserBean().isHasTakeLoginScore()&&loginEvet.getUserBean().getLoginScore()>0){
            LogSucPop logSucPop=new LogSucPop(mContext,true,loginEvet.getUserBean().getLoginScore());
            logSucPop.show(mSvParent,this);
        }

    }
    public void handleRed(boolean sign) {
        // The state is saved before the view check, so a call made before the view exists still
        // affects later task clicks.
        isSign=sign;
        if(mView==null)return;
       // When signed in, the red marker is hidden and the generic points text is shown. Otherwise
       // the marker and the task prompt text are shown.
       if(isSign) {
           mRed.setVisibility(View.GONE);
           mTvTaskDec.setText(getResources().getString(R.string.get_integral));
       }else{
           mRed.setVisibility(View.VISIBLE);
           mTvTaskDec.setText(getResources().getString(R.string.point_task_dec));
       }
    }
}
