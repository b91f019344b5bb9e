/*
 * Opens a web page for inviting friends, with the page address fixed in getUrl. After a successful
 * login it calls the page's JavaScript loginCallback. When the user has login points they have not
 * yet collected, it shows a login-points popup and consumes the login event.
 */
package com.melritix.wifi.modules.main.about;

import android.content.Context;
import android.content.Intent;

import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.view.LogSucPop;
import com.melritix.wifi.web.BaseWebViewActivity;

import event.LoginResultEvet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请好友页面
 */

public class InviteFriendWeb extends BaseWebViewActivity implements IDataBehaviorPage {

    /**
     * Starts this activity and puts the isReceive flag into the intent extras.
     */
    public static void show(Context context,boolean isReceive){
        Intent intent =new Intent(context,InviteFriendWeb.class);
        intent.putExtra("isReceive",isReceive);
        context.startActivity(intent);
    }
    @Override
    protected String getUrl() {
        return "http://invite.example/internetassistant/dist/index.html#/invite";
    }

    @Override
    protected void initExt() {

    }

    //登录成功后通知页面，并展示登录积分弹窗
    @Subscribe(priority = 1,threadMode = ThreadMode.POSTING)
    public void onLoginEvent(LoginResultEvet loginEvet){
        if(loginEvet.isResult()){
            mWebView.loadUrl("javascript:loginCallback()");
            final UserBean userBean  =loginEvet.getUserBean();
            if(!userBean.isHasTakeLoginScore()&&userBean.getLoginScore()>0){
                LogSucPop logSucPop=new LogSucPop(this,true,userBean.getLoginScore());
                logSucPop.show(mWebView,this);
                // Cancelling the event stops lower-priority subscribers from receiving it, so the
                // login-points popup appears only once.
                EventBus.getDefault().cancelEventDelivery(loginEvet);
            }
        }
    }
    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean("invite");
    }
}
