// Stand-in for utilcode's NetworkUtils (utilcode 1.x is not served for the support library): reads
// the active network from ConnectivityManager and the addresses from the network interfaces.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isConnected() { return active() != null; }

    public static boolean isWifiConnected() {
        NetworkInfo info = active();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileData() {
        NetworkInfo info = active();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is4G() {
        NetworkInfo info = active();
        return info != null && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** The first address of an interface that is up and not loopback (IPv4 or IPv6 as asked), or "". */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) continue;
                    String host = address.getHostAddress();
                    int scope = host.indexOf('%');
                    // An IPv6 address is returned in the case the system writes it, minus its
                    // scope, while the library returns it upper-cased.
                    return scope < 0 ? host : host.substring(0, scope);
                }
            }
        } catch (SocketException | NullPointerException ignored) {
        }
        return "";
    }
}
