/*
 * Opens WeChat in several ways through intents and the WeChat open SDK: a launcher start, a view
 * intent for a URL, an authorisation request for account binding, and a mini-program jump whose
 * path carries user and device identifiers. startWxTime records when an intent launch was tried
 * and is reset to 0 when no activity handles it. goXCX can first call a backend endpoint and open
 * the mini program only after it succeeds.
 */
package com.melritix.wifi.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.melritix.wifi.base.Constants;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.SPManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Description:微信工具类
 */

public class WXUtil {

    public static String PACKAGE_NAME = "com.tencent.mm";

    //绑定微信状态,使用微信SDK发起微信授权时作为state字段
    public static String BIND_WX_OPERATE_BIND_STATE = "0";
    public static String BIND_WX_OPERATE_CHANGE_STATE = "2";


    public static boolean isInstall(Context pContext) {
        // Walks the whole installed-package list looking for an exact package-name match; a null
        // list counts as not installed.
        List<PackageInfo> pInfos = pContext.getPackageManager().getInstalledPackages(0);
        if (pInfos != null) {
            for (int i = 0; i < pInfos.size(); i++) {
                String myPackageName = pInfos.get(i).packageName;
                if (myPackageName.equals(PACKAGE_NAME)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Epoch milliseconds of the last intent launch attempt, or 0 after one failed; it is static,
     * so all callers share it.
     */
    public static long startWxTime;

    /**
     * 跳转到指定微信页面
     *
     * @param context
     */
    public static void startWxWithPub(Context context, String url) {
        if (!isInstall(context)) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        try {
            startWxTime = System.currentTimeMillis();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // With an empty url the intent carries no data and just opens the app by package.
            if (!TextUtils.isEmpty(url)) {
                intent.setData(Uri.parse(url));
            }
            intent.setPackage("com.tencent.mm");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startWxTime = 0;
            e.printStackTrace();
        }
    }

    /**
     * 启动微信
     *
     * @param context
     */
    public static void startWx(Context context) {
        // Unlike startWxWithPub there is no install check here. A missing app surfaces as
        // ActivityNotFoundException, which resets startWxTime.
        try {
            startWxTime = System.currentTimeMillis();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(PACKAGE_NAME, "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startWxTime = 0;
            e.printStackTrace();
        }
    }

    public static void bindWx(Context context, String state) {
        String wx_app_id = Constants.APP_ID;
        // Signature checking is on, and the app is registered before the request is sent. The
        // state value comes back with the auth result, which is how the bind and change constants
        // tell the two flows apart.
        IWXAPI weChatApi = WXAPIFactory.createWXAPI(context, wx_app_id, true);
        weChatApi.registerApp(wx_app_id);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        weChatApi.sendReq(req);
    }


    //source为"5"时先请求开网接口，成功后再跳转小程序
    public static void goXCX(Context mContext, final String uid, final String source) {
        // source must not be null. For "5" the jump happens only in onSuccess of openNetForWakeUp,
        // delivered on the main thread by io_main; any other source jumps at once.
        if (source.equals("5")) {
            ApiManager.getInitialize(BaseService.class)
                    .openNetForWakeUp()
                    .compose(RxSchedulers.io_main())
                    .subscribe(new BaseObserver<BaseBean<Boolean>>(mContext, new SimpleCallBack<BaseBean<Boolean>>() {
                        @Override
                        public void onSuccess(BaseBean<Boolean> bean) throws Exception {
                            goXCX_(mContext, uid, source);
                        }
                    }));
        } else {
            goXCX_(mContext, uid, source);
        }

    }

    private static void goXCX_(Context mContext, final String uid, final String source) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = Constants.SMALL_PROGRAM_ID;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        String unionId = SPHelper.getUUID();
        //uuid后拼接一个随机数
        String seriesKey = SPManager.getInitialize().getValue("uuid_key", "") + ((int) (100000.0 * (Math.random() * 9.0 + 1.0)));

        // Query values are joined as plain strings, so a null value appears as the text "null".
        req.path = "pages/index/index?" +
                "uid=" + uid +
                "&mac=" + DeviceUtil.getMac() +
                "&phoneSys=" + Constants.OS +
                "&seriesKey=" + seriesKey +
                "&uuid=" + unionId +
                "&source=" + source +
                "&sn=" + SPHelper.getAp().getAp_sn() +
                "&imei=" + DeviceUtil.getImei(mContext);
        api.sendReq(req);
    }
}
