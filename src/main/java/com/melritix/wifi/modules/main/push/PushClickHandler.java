/*
 * Handles a tapped push by parsing the extra JSON and, for the score-task business type, opening
 * the integral main screen.
 */
package com.melritix.wifi.modules.main.push;

import android.content.Context;
import android.text.TextUtils;

import com.melritix.wifi.base.manager.ActivityShowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushClickHandler {

    public static void hanlde(Context context, String msg, String extra){
        // A null or empty extra does nothing.
        if(TextUtils.isEmpty(extra)){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(extra);
            // getString and getJSONObject throw when bizType, url or bizMap is missing, so an
            // extra lacking any of the three is logged and ignored, even though only bizType
            // decides what happens.
            String bizType = jsonObject.getString("bizType");
            String url = jsonObject.getString("url");
            JSONObject bizMap = jsonObject.getJSONObject("bizMap");
            hanldeBiz(context,msg,bizType,url,bizMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void hanldeBiz(Context context,String msg,String bizType,String url,JSONObject bizMap) throws JSONException {
        if(PushBizType.TYPE_SCORE_TASK.equals(bizType)){ //积分任务则打开积分页
            ActivityShowManager.goIntegralMain(context);
        }
    }


}
