/*
 * Handles a pass-through push by parsing the extra JSON. For the score-task type it builds a
 * NotifyBarInfoBean from bizMap plus the top-level url and posts it through EventBusManager.
 */
package com.melritix.wifi.modules.main.push;

import android.content.Context;
import android.text.TextUtils;

import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.modules.main.notification.NotifyBarInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgHandler {

    public static void hanlde(Context context,String msg,String extra){
        if(TextUtils.isEmpty(extra)){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(extra);
            // All three keys must be present; a missing key or bad JSON throws JSONException,
            // which is logged, and the message is dropped.
            String bizType = jsonObject.getString("bizType");
            String url = jsonObject.getString("url");
            JSONObject bizMap = jsonObject.getJSONObject("bizMap");
            hanldeBiz(context,msg,bizType,url,bizMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void hanldeBiz(Context context,String msg,String bizType,String url,JSONObject bizMap) throws JSONException {
        if(PushBizType.TYPE_SCORE_TASK.equals(bizType)){
            if(null!=bizMap){
                NotifyBarInfoBean notifyBarInfoBean = new NotifyBarInfoBean();
                // title, subTitle and toTake are all required inside bizMap, and a missing one
                // throws before the post, so a partly filled bean is never sent. For example,
                // {"title":"A","subTitle":"B","toTake":"1"} yields a bean that the task view shows
                // with the claim label.
                notifyBarInfoBean.setTitle(bizMap.getString("title"));
                notifyBarInfoBean.setSubTitle(bizMap.getString("subTitle"));
                notifyBarInfoBean.setToTake(bizMap.getString("toTake"));
                notifyBarInfoBean.setUrl(url);

                EventBusManager.postEvent(notifyBarInfoBean);
            }
        }
    }


}
