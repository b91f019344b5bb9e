/*
 * Inflates the notification task view, fills it with push data and shows it in a
 * NotificationFloatBar; a tap on the view's button dismisses the bar through the listener
 * registered here.
 */
package com.melritix.wifi.modules.main.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melritix.wifi.R;
import com.melritix.wifi.view.NotificationFloatBar;

public class TaskNotifyManager {

    public static void show(Context context, NotifyBarInfoBean notifyBarInfoBean){
        // Inflating with a null parent means no parent layout params are applied, and the cast
        // requires the layout's root element to be a NoficationTaskView.
        final NoficationTaskView noficationTask = (NoficationTaskView) LayoutInflater.from(context).inflate(R.layout.app_my_notification_score_task_view,null);
        noficationTask.setData(notifyBarInfoBean);

        final NotificationFloatBar inst  = new NotificationFloatBar(context);
        inst.show(noficationTask);
        // Setting this after setData still works because the button's handler reads
        // mOnClickListener when it is clicked, not when it is wired.
        noficationTask.setMyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inst.dismiss();
            }
        });
    }

    private static boolean isNeedAcept(String toTake){
        if("1".equals(toTake)){
            return true;
        }
        return false;
    }
}
