/*
 * Hosts a feedback web page in a WebView. init wires a back button and a dial button, enables
 * scripting, then POSTs a form body with app, user and device details to the feedback URL. The
 * hardware back key and the on-screen back button behave differently: the key first walks the
 * WebView history, while the button closes the screen at once. onDestroy releases the WebView
 * after the base teardown.
 */
package com.app.userinfo.auth.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.app.userinfo.R;
import com.blankj.utilcode.util.AppUtils;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.DeviceUtil;
import com.melritix.wifi.utils.WebViewUtil;

/***** 反馈的窗体
 */

public class FeedbackActivity extends BaseActivity implements IDataBehaviorPage{

    private ImageView mIvBack , mIvPhone;
    private WebView mWebView;

    public static void show(Context context) {
        // Launch is delegated to ActivityShowManager instead of building an Intent here.
        ActivityShowManager.showFeedback(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_feedback;
    }

    @Override
    protected void init() {
        mIvBack =(ImageView) findViewById(R.id.iv_back);
        mIvPhone =(ImageView) findViewById(R.id.iv_phone);
        mWebView =(WebView) findViewById(R.id.web_view);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the dialer opens; ACTION_DIAL only prefills the
                // number and does not place the call.
                mDataHelper.clickData(FeedbackActivity.this  , DataHelper.CLICK_CALL);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        // Both settings are applied before postUrl, so the first page load already runs with them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        String nickName = getString(R.string.user_info_app_user);
        String logoUrl = "http://img.app-site.example/adidea/2018/12/12/662368dc5efb498a8b7849748a8d9308W-200H-200.png";
        String openId = SPHelper.getUUID();
        String clientVersion = AppUtils.getAppVersionName();
        String os = "1";
        // Body fields in order: nickname, avatar, openid taken from the stored UUID,
        // clientVersion, and os fixed at 1.
        String params = "nickname="+nickName+"&avatar="+logoUrl+"&openid="+openId+"&clientVersion="+clientVersion+"&os="+os;
        // customInfo is a JSON object string appended as one more field, holding IMEI, MAC, the
        // stored AP serial and the stored phone number.
        String customInfo = "&customInfo={\"imei\":\"" + DeviceUtil.getImei(this) + "\",\"mac\":\"" + DeviceUtil.getMac() + "\",\"sn\":\"" + SPHelper.getAp().getAp_sn() + "\",\"phone\":\"" + SPHelper.getPhone() + "\"}";
        params += customInfo;
        String REAL_FEEDBACK_URL = "https://support.qq.com/product/PRODUCT_ID" ;
        // postUrl sends params as the POST body; getBytes uses the platform default charset.
        mWebView.postUrl(REAL_FEEDBACK_URL, params.getBytes());
        initClient() ;
    }

    private void initClient() {
        mWebView.setWebViewClient( WebViewUtil.getDefaultWebViewClient(this));

    }
    /*****处理返回键的逻辑*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed by returning true, so the base handling never runs for it; all
        // other keys fall through to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
            return true ;
        }
        return super.onKeyDown(keyCode , event);
    }

    /**
     * Steps back through page history first, and closes the screen only when no earlier page
     * remains.
     */
    private void back() {
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base teardown so its resources are released together
        // with the screen.
        mWebView.destroy();
    }

    @Override
    public DataPageBean getDataPage() {
        // Reports the page as PAGE_PROBLEM, the same area AboutFragment logs with CLICK_PROBLEM
        // before opening this screen.
        return new DataPageBean(DataHelper.PAGE_PROBLEM);
    }
}
