/*
 * Caches the push registration id in shared preferences under "push_id" and reports it to the
 * server. regPushId reads the cached id and builds a request with the logged-in user's uid when
 * one exists, the OS constant, the UUID and the stored MAC. It sends the request asynchronously
 * and only logs the outcome. cachePushId has to run before regPushId for the request to carry a
 * new id, which is the order CommonPushReceiverImpl uses.
 */
package com.melritix.wifi.modules.main.push;

import android.text.TextUtils;
import android.util.Log;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.melritix.wifi.base.Constants;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.PushRegIdRequest;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.SPManager;
import com.melritix.wifi.utils.DeviceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushUpdateManager {

    public static void regPushId(){
        // If nothing has been cached this is an empty string, and the request is still sent.
        String pushId = getPushIdFromCache();

        PushRegIdRequest pushRegIdRequest = new PushRegIdRequest();
        UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        // When the user service, its user bean or the uid is missing or empty, the request goes
        // out with no uid set.
        if(null!=userInfoBiz && null!=userInfoBiz.getUserBean()){
            String uid = userInfoBiz.getUserBean().getUid();
            if(!TextUtils.isEmpty(uid)){
                pushRegIdRequest.setUid(uid);
            }
        }

        pushRegIdRequest.setOs(Constants.OS);
        pushRegIdRequest.setRegId(pushId);
        pushRegIdRequest.setUuid(SPHelper.getUUID());
        pushRegIdRequest.setMac(DeviceUtil.getMac());

        ApiManager.getInitialize(BaseService.class).updatePushId(pushRegIdRequest).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Success needs all three: HTTP 200, a non-null body and a body code of 0.
                // Anything else logs the HTTP code and message, so a 200 reply with body code 1
                // logs as "200," followed by the message.
                if(response.code()==200 && response.body() !=null && response.body().getCode() ==0){
                    Log.v("pushUpdate","success");
                }else{
                    Log.v("pushUpdate",response.code()+","+response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });

    }


    public static void cachePushId(String id){
        SPManager.getInitialize().putValue("push_id",id);
    }


    public static String getPushIdFromCache(){
        // Returns an empty string when no id has been cached.
        return SPManager.getInitialize().getValue("push_id","");
    }
}
