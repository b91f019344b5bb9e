/*
 * Integral feedback helpers. showCustomToast inflates a layout into a short centred toast.
 * showGetSuccessPop shows the score popup and keeps a per-day count of popups in SPHelper as JSON.
 * takeScore in TaskListFragment reads that count back to choose between the popup and the toast.
 */
package com.melritix.wifi.integraltask;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.integraltask.bean.GetPopRecord;
import com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity;
import com.melritix.wifi.integraltask.ui.main.IntegralTaskFragment;
import com.melritix.wifi.integraltask.view.GetSuccessPop;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommUtils {

    public static void showCustomToast(Context context, String text) {
        Toast toast = new Toast(context);
        //获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //由layout文件创建一个View对象
        View layout = inflater.inflate(R.layout.view_get_integral, null);
        ((TextView) layout.findViewById(R.id.content)).setText(text);
        //使用setView()方法设置Toast的显示视图
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        //显示Toast
        toast.show();
    }


    public static void showGetSuccessPop(Context context, View rootView, int score, GetPopRecord getPopRecord, IntegralTaskFragment fragment) {
        if (getPopRecord == null){
            // The date uses the same "yyyy-MM-dd" format and Locale.CHINA that takeScore compares
            // against, so a fresh record matches today.
            getPopRecord = new GetPopRecord(TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)),0);
        }
        // The count is raised before saving, so the first popup of a day stores times 1, the third
        // stores 3.
        getPopRecord.setTimes(getPopRecord.getTimes() + 1);

        SPHelper.saveTaskPopAnim(new Gson().toJson(getPopRecord));

        GetSuccessPop popupWindow = new GetSuccessPop(context,false);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popupWindow.setIntegral(String.valueOf(score));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               if (fragment != null){
                   fragment.addScore(score,true);
               }
            }
        });

        if (context instanceof IntegralTaskActivity){
            IntegralTaskActivity activity = (IntegralTaskActivity) context;
            // Only when the host is IntegralTaskActivity does the popup's image get animated
            // through the activity's fragment.
            activity.integralTaskFragment.startPopAnim(popupWindow.iv,popupWindow,5);
        }

        // Closing after 3000 ms fires the dismiss listener above, so the parent fragment receives
        // the score even if the user never touches the popup.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        },3000);


    }
}
