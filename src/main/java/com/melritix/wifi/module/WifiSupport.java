/*
 * Static helpers over the system WifiManager, each looked up from the application context of the
 * Context passed in. They switch Wi-Fi on, read and de-duplicate scan results, find or build
 * quoted-SSID configurations, add and connect a network, and derive the MAC of the interface that
 * holds the Wi-Fi IP.
 */
package com.melritix.wifi.module;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * WifiManager操作：开关、扫描结果、当前连接、网络配置
 */
public class WifiSupport {

    public enum WifiCipherType {
        /**
         * This is the only constant; createWifiConfig sets no-key management for it and sets no
         * key management for a null type.
         */
        WIFICIPHER_NOPASS
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnable(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static void openWifi(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        // setWifiEnabled is called only when Wi-Fi is off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public static List<ScanResult> getWifiScanResult(Context context) {
        return getWifiManager(context).getScanResults();
    }

    /**
     * 去掉重名和隐藏(无名)的网络，同名只留第一个
     */
    public static List<ScanResult> noSameName(List<ScanResult> list) {
        // LinkedHashMap keeps scan order, and the first result per SSID wins, not the strongest:
        // [A at -80, B, A at -40] gives [A at -80, B]. A null list gives an empty list.
        Map<String, ScanResult> map = new LinkedHashMap<>();
        if (list != null) {
            for (ScanResult result : list) {
                if (!TextUtils.isEmpty(result.SSID) && !map.containsKey(result.SSID)) {
                    map.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(map.values());
    }

    @SuppressWarnings("MissingPermission")
    public static WifiInfo getConnectedWifiInfo(Context context) {
        return getWifiManager(context).getConnectionInfo();
    }

    /**
     * 已保存的同名配置，没有返回null
     */
    @SuppressWarnings("MissingPermission")
    public static WifiConfiguration isExsits(String ssid, Context context) {
        List<WifiConfiguration> configs = getWifiManager(context).getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved configurations hold the SSID wrapped in double quotes, so the name is
                // quoted before comparing.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * 添加网络并连接
     */
    public static boolean addNetWork(WifiConfiguration config, Context context) {
        WifiManager wifiManager = getWifiManager(context);
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and the && then skips enableNetwork; true asks the
        // system to disable other networks while it connects.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }

    /**
     * 本机WiFi IP所在网卡的mac，取不到返回""
     */
    public static String getLocalMacAddressFromIp() {
        int ip = getConnectedWifiInfo(Utils.getApp()).getIpAddress();
        // An address of 0 returns "" before any interface lookup.
        if (ip == 0) {
            return "";
        }
        try {
            // The low byte of ip becomes the first octet, so 0x0501A8C0 yields 192.168.1.5.
            byte[] address = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
            NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByAddress(address));
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder buffer = new StringBuilder();
            for (byte b : mac) {
                // Each byte, including a negative one, is printed as two lower-case hex digits and
                // joined by colons, e.g. 0a:1b:2c:3d:4e:5f.
                buffer.append(buffer.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return buffer.toString();
        } catch (Exception e) {
            // Any lookup failure is printed and turned into "".
            e.printStackTrace();
            return "";
        }
    }
}
