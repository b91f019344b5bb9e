/*
 * Static helpers that open screens by building an implicit Intent from a fixed action string,
 * adding extras under the key constants below, and starting it. None of them keeps state. The
 * receiving screens read these extras back under the same keys, so a key or value changed here
 * must change there too. The shorter overloads forward defaults: goLogin(Context) passes false and
 * goIntegralMain(Context) passes index 0.
 */
package com.melritix.wifi.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens screens by implicit action strings, so each action must match an intent filter of some
 * activity. Otherwise startActivity throws ActivityNotFoundException. A non-Activity context needs
 * FLAG_ACTIVITY_NEW_TASK on most Android versions; only goIntegralMain (reached from push receivers) adds it.
 */
public class ActivityShowManager {

    public static final String STEP_KEY = "step_key";

    public static final String STATUS_KEY = "status_key";

    public static final String SOURCE = "source";

    /**
     * SOURCE_CHECK, SOURCE_HOME and SOURCE_TASK are the values sent under SOURCE; showAuth takes
     * one from its caller, while showSpeedUp always sends SOURCE_HOME.
     */
    public static final String SOURCE_CHECK = "1";

    public static final String SOURCE_HOME = "2";

    public static final String SOURCE_TASK = "3";

    public static final String URL_KEY = "url_key";

    public static void showAuth(Context context, String step, String url, String source) {
        Intent intent = new Intent("com.app.userinfo.auth.AuthActivity");
        intent.putExtra(STEP_KEY, step);
        intent.putExtra(URL_KEY, url);
        // Only STATUS_KEY "1" here versus "2" in showSpeedUp separates the two calls to the same
        // action, so the receiving screen has to branch on this value.
        intent.putExtra(STATUS_KEY, "1");
        intent.putExtra(SOURCE, source);
        context.startActivity(intent);
    }

    public static void showSpeedUp(Context context) {
        Intent intent = new Intent("com.app.userinfo.auth.AuthActivity");
        intent.putExtra(STATUS_KEY, "2");
        intent.putExtra(SOURCE, SOURCE_HOME);
        context.startActivity(intent);
    }

    public static void showWifiStrategy(Context context) {
        Intent intent = new Intent("com.app.userinfo.strategy.WifiStrategyActivity");
        context.startActivity(intent);
    }

    /**
     * Needs an Activity, not a Context, because startActivityForResult exists only on Activity;
     * the result returns to that activity's onActivityResult under this request code.
     */
    public static void showInviteFriend(Activity context, int code){
        Intent intent = new Intent("com.melritix.wifi.integraltask.ui.InviteFriendActivity");
        context.startActivityForResult(intent, code);
    }

    public static void showFeedback(Context context){
        Intent intent = new Intent("com.melritix.wifi.modules.main.about.WifiStrategyActivity");
        context.startActivity(intent);
    }

    public static void goUserInfo(Context context,String taskId){
        Intent intent = new Intent("com.app.userinfo.auth.module.userinfo.UserInfoActivity");
        // taskId is passed on as given, so a null taskId arrives as a missing string extra.
        intent.putExtra("taskId",taskId);
        context.startActivity(intent);
    }

    public static void goLogin(Context context){
        goLogin(context,false);
    }

    public static void goLogin(Context context,boolean isRedirect){
        Intent intent = new Intent("com.app.userinfo.auth.module.login.LoginActivity");
        // goLogin(Context) sends false here.
        intent.putExtra("redirect",isRedirect);
        context.startActivity(intent);
    }

    public static void goIntegralRecord(Context context) {
        Intent intent = new Intent("com.melritix.wifi.integraltask.ui.record.IntegralRecordActivity");
        context.startActivity(intent);
    }

    public static void goIntegralMain(Context context,int index) {
        Intent intent = new Intent("com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity");
        intent.putExtra("index",index);
        // An Activity context starts the screen in its own task; any other context, such as the
        // application or a service, gets FLAG_ACTIVITY_NEW_TASK added.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goIntegralMain(Context context){
        goIntegralMain(context,0);
    }

    public static void goIntegralDetail(Context context) {
        Intent intent = new Intent("com.melritix.wifi.integraltask.ui.detail.IntegralDetailActivity");
        context.startActivity(intent);
    }

    public static void showMallHome(Context context) {
        Intent intent = new Intent("com.melritix.app.module.mall.home.MallHomeActivity");
        context.startActivity(intent);
    }

    public static void goWithDraw(Context context) {
        Intent intent = new Intent("com.melritix.app.module.mall.withdraw.ScoreWithdrawActivity");
        context.startActivity(intent);
    }

}
