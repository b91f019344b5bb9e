/*
 * Receives the results the WeChat app sends back through the SDK's IWXAPI, which calls onResp.
 * onCreate and onNewIntent both pass the current intent to handleIntent, so the first launch and a
 * later re-delivery reach the same callback. After a successful login authorization, the returned
 * code and state are posted with the stored uid to a backend call on the io scheduler. The bind
 * result is saved and posted on the event bus on the main thread. A successful share posts a
 * ShareEvent, and every response that reaches onResp finishes the activity so it is never left on
 * screen.
 */
package com.melritix.wifi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.userinfo.auth.api.UserInfoService;
import com.melritix.wifi.base.Constants;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.bean.ShareEvent;
import com.melritix.wifi.bean.UserInfoSp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument false turns off the SDK's signature check when the API object is
        // built for Constants.APP_ID.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        handler = new MyHandler(this);
        // Any exception from handleIntent is only printed; in that case onResp is not reached, so
        // nothing in this class finishes the activity.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent rather
        // than the one the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("wx", baseResp.errCode + "--" + baseResp.errStr);
        // Only ERR_OK responses are examined; cancels, denials and every other code go to the else
        // branch and just finish.
        if(baseResp.errCode==BaseResp.ErrCode.ERR_OK) {
            //用户同意
            Log.d("wx", baseResp.getType() + "");
            switch (baseResp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    // The cast matches the type checked by this case, since COMMAND_SENDAUTH
                    // responses are SendAuth.Resp objects.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    Map<String, Object> bodyMap = new HashMap<>();
                    bodyMap.put("appid", "YOUR_WX_APP_ID");
                    bodyMap.put("appsecret", "YOUR_WX_APP_SECRET");
                    // The code is single-use; it is handed to the backend here and not kept
                    // anywhere else in this class.
                    bodyMap.put("code", resp.code);
                    bodyMap.put("uid", UserInfoSp.read().getUid());
                    // state is the string carried by the auth request and returned unchanged by
                    // the SDK; it is forwarded as the request's type field.
                    bodyMap.put("type", resp.state);
                    // The network call runs on the io scheduler and its callbacks are delivered on
                    // the main thread.
                    ApiManager.getInitialize(UserInfoService.class).getWeixinInfo(bodyMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver(this, new SimpleCallBack<BaseBean<BindResultInfo>>() {
                                @Override
                                public void onSuccess(BaseBean<BindResultInfo> t) throws Exception {
                                    BindResultInfo bindResultInfo = t.getBizContent();
                                    // The result is marked true before it is saved and posted, so
                                    // subscribers can tell it apart from the false instance posted
                                    // on failure.
                                    bindResultInfo.setResult(true);
                                    UserInfoSp.saveWxInfo(bindResultInfo);
                                    EventBusManager.postEvent(bindResultInfo);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // Listeners waiting for the bind get a negative BindResultInfo
                                    // instead of no event.
                                    EventBusManager.postEvent(new BindResultInfo(false));
                                }
                            }));
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    WXLaunchMiniProgram.Resp res = (WXLaunchMiniProgram.Resp) baseResp;
                    String extraData = res.extMsg; //对应JsApi navigateBackApplication中的extraData字段数据
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    // A successful share is reported only as an empty ShareEvent on the event bus.
                    EventBusManager.postEvent(new ShareEvent());
                    break;
            }
            // finish runs as soon as subscribe returns, so the bind request is still in flight
            // when the activity closes; its outcome reaches the app through the event bus rather
            // than this activity.
            finish();
        }else {
            finish();
        }
    }

    /**
     * Holds the activity only through a weak reference, so messages queued on this handler do not
     * keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {

        }

    }
}
