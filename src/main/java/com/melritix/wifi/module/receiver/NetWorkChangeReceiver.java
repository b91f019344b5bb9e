/*
 * Turns three system broadcasts into events posted through EventBusManager: Wi-Fi switch changes,
 * Wi-Fi network state changes and general connectivity changes. Nothing is posted while the app is
 * not in the foreground. For switch changes, a WifiEnabledEvent is posted only for the disabled
 * state, at once, and for the enabled state, two seconds later. Network state changes forward
 * their NetworkInfo in a WifiConnectStateEvent. Connectivity changes post a WifiBean built from
 * the active network. Every branch also logs the state it saw.
 */
package com.melritix.wifi.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.module.bean.WifiBean;
import com.melritix.wifi.module.event.WifiConnectStateEvent;
import com.melritix.wifi.module.event.WifiEnabledEvent;

/**
 * 说明: 广播接收wifi开关和连接状态
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    private final static String TAG = "NetWorkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts that arrive while the app is in the background are dropped for good and are
        // not replayed later, so subscribers miss those changes.
        if (!AppUtils.isAppForeground()) {
            return;
        }

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            //WiFi开关状态变化
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            // A missing EXTRA_WIFI_STATE defaults to 0, which is WifiManager.WIFI_STATE_DISABLING.
            // That case only logs and posts nothing.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    EventBusManager.postEvent(new WifiEnabledEvent(wifiState));
                    Log.e(TAG, "wifi开关：WIFI_STATE_DISABLED");
                    break;

                case WifiManager.WIFI_STATE_DISABLING:
                    Log.e(TAG, "wifi开关：WIFI_STATE_DISABLING");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.e(TAG, "wifi开关：WIFI_STATE_ENABLING");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // The Handler binds to the looper of the thread running onReceive, and the
                    // event fires 2000 ms later. The foreground check ran only on entry, so the
                    // event is still posted if the app leaves the foreground during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable captures wifiState, which is always WIFI_STATE_ENABLED
                            // on this path.
                            EventBusManager.postEvent(new WifiEnabledEvent(wifiState));
                        }
                    }, 2000);
                    Log.e(TAG, "wifi开关：WIFI_STATE_ENABLED");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.e(TAG, "wifi开关：WIFI_STATE_UNKNOWN");
                    break;
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // When the broadcast has no NetworkInfo extra, nothing is posted for it.
            if (intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO) != null) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = networkInfo.getState();

                // This chain only logs. Every state, including DISCONNECTED, falls through to the
                // same post below.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e(TAG, "连接状态：CONNECTED，name：" + networkInfo.getExtraInfo());
                } else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                    Log.e(TAG, "连接状态：CONNECTING，name：" + networkInfo.getExtraInfo());
                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    Log.e(TAG, "连接状态：DISCONNECTED，name：" + networkInfo.getExtraInfo());
                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTING) {
                    Log.e(TAG, "连接状态：DISCONNECTING，name：" + networkInfo.getExtraInfo());
                } else if (networkInfo.getState() == NetworkInfo.State.SUSPENDED) {
                    Log.e(TAG, "连接状态：SUSPENDED，name：" + networkInfo.getExtraInfo());
                } else if (networkInfo.getState() == NetworkInfo.State.UNKNOWN) {
                    Log.e(TAG, "连接状态：UNKNOWN，name：" + networkInfo.getExtraInfo());
                } else {
                    Log.e(TAG, "连接状态：其它，name：" + networkInfo.getExtraInfo());
                }

                // Posted for every state, so subscribers must check getState themselves to tell a
                // connect from a disconnect.
                EventBusManager.postEvent(new WifiConnectStateEvent(networkInfo));
            }

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.i(TAG, "CONNECTIVITY_ACTION");

            // Returns null when there is no default network; that case is handled in the else
            // branch.
            NetworkInfo info = manager.getActiveNetworkInfo();

            // A new WifiBean is posted on every connectivity broadcast. setState is called only
            // for a connected Wi-Fi network; otherwise the bean keeps its constructor defaults.
            WifiBean wifiBean = new WifiBean();
            if (info != null) {
                // The name comes from getExtraInfo whatever the network type, so a connected
                // mobile network yields a bean with a name but no state set.
                wifiBean.setWifiName(info.getExtraInfo());
                if (info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiBean.setState(WifiBean.STATUS_CONNECTED);
                        Log.e(TAG, "当前WiFi连接可用 ");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.e(TAG, "当前移动网络连接可用 ");
                    }
                } else {
                    Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                }

                Log.e(TAG, "info.getTypeName()" + info.getTypeName());
                Log.e(TAG, "getState()" + info.getState());
                Log.e(TAG, "getDetailedState()" + info.getDetailedState().name());
                Log.e(TAG, "getDetailedState()" + info.getExtraInfo());
            } else {
                Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
            }

            // The bean itself is the event. When there is no active network it goes out with only
            // its defaults.
            EventBusManager.postEvent(wifiBean);
        }

    }
}
