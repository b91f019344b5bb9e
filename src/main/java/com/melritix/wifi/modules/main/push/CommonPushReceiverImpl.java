/*
 * Push callbacks: a non-empty registration id is cached and sent to the server, while clicked
 * notifications go to PushClickHandler and pass-through messages go to PushMsgHandler, both with
 * the inherited mContext.
 */
package com.melritix.wifi.modules.main.push;

import android.text.TextUtils;
import android.util.Log;

import com.syralio.app.push.CommonPushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPushReceiverImpl extends CommonPushReceiver {
    @Override
    public void onGetPushId(String pushRegId) {
        // An empty id skips both caching and registration, so the previously cached id stays in
        // place.
        if (!TextUtils.isEmpty(pushRegId)) {
            Log.v("pushRegId",pushRegId);
            PushUpdateManager.cachePushId(pushRegId);
            PushUpdateManager.regPushId();
        }
    }

    @Override
    public void onPushMsgArrived(String msg, String extra) {
        try {
            // A malformed extra string is caught here and only logged.
            JSONObject jsonObject = new JSONObject(extra);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushClicked(String msg, String extra) {
        PushClickHandler.hanlde(mContext,msg,extra);
    }

    @Override
    public void onPushThrough(String msg, String extra) {
        PushMsgHandler.hanlde(mContext,msg,extra);
    }
}
