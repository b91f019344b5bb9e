/*
 * Invisible hop for a tapped notification. It takes the launching intent's data string and keeps
 * the text after msg=. If that text parses as JSON, it is broadcast as a push click route, and the
 * activity finishes on every path.
 */
package com.syralio.app.push.huawei;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.syralio.app.push.util.SendBroadcastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushJumpEmptyActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dataString = getIntent().getDataString();
        if (!TextUtils.isEmpty(dataString)) {
            // A data string without msg=, or with msg= and nothing after it, splits into one part,
            // because trailing empty strings are dropped. A data string with msg= twice gives
            // three parts; in all these cases nothing is sent.
            String[] dataSplit = dataString.split("msg=");
            if (dataSplit != null && dataSplit.length == 2) {
                String routeInfo = dataSplit[1];
                try {
                    // The parsed object is only a format check; the raw string is what gets
                    // broadcast.
                    JSONObject routeInfoJSONObject = new JSONObject(routeInfo); //校验是否是json格式
                    SendBroadcastUtil.sendPushClickEvent(HuaweiPushJumpEmptyActivity.this, routeInfo, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        finish();
    }
}
