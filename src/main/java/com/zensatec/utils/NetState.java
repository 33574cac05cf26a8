/*
 * Classifies the active connection as Wi-Fi, mobile or none, using the ConnectivityManager reached
 * through AppActivity's context. getNetype runs the query, and each boolean or status helper calls
 * it again. getNetype also writes a text label into the static networkType, which
 * getDeviceSignalStatus returns without querying. That label is only as current as the last
 * getNetype call and starts as WIFI. The signal-level getters return fixed text, and the listener
 * methods have empty bodies.
 */
package com.zensatec.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lua.AppActivity;

public class NetState {

    /**
     * Changed only as a side effect of getNetype; it holds the label of the last query, not a live
     * value.
     */
    private static String networkType="WIFI";
    // 无网络
    private static final int NETWORK_NONE = -1;
    // wifi
    private static final int NETWORK_WIFI = 1;
    // wan
    private static final int NETWORK_WAN = 2;

    /**
     * 是否有网
     *  when use this method, remember include permission android.permission.ACCESS_NETWORK_STATE
     */
    public static boolean isNetwork() {
        int internet_type = getNetype();
        if (internet_type == NETWORK_NONE) {
            return false;
        }
        return true;
    }
    
    /**
     * A connected network that is neither mobile nor Wi-Fi, such as Ethernet, comes back from
     * getNetype as NETWORK_NONE, so it reports networkUnAble.
     */
    public static String isNetworkAvailable() {
        int internet_type = getNetype();
        switch (internet_type) {
            case NETWORK_WIFI:
            case NETWORK_WAN:
                return   "networkAble";
            case NETWORK_NONE:
                return "networkUnAble";
        }
        return "";
    }

    /**
     * 是否是wifi
     *  when use this method, remember include permission android.permission.ACCESS_NETWORK_STATE
     */
    public static boolean isWifi() {
        int internet_type = getNetype();
        if (internet_type == NETWORK_WIFI) {
            return true;
        }
        return false;
    }
    
    /**
     * 设备信号状态
     */
    public static String getDeviceSignalStatus() {
         // Returns the label stored by the most recent getNetype call; before any call this is
         // WIFI.
         return networkType;  
    }
    
    /**
     * 无线网络信号
     */
    public static String getDeviceNoWifiLevel() {
        return "良好";
    }
    
    /**
     * 信号强度
     */
    public static String getDeviceSignalLevel() {
        return "良好";
    }

    /**
     * 是否是手机
     */
    public static boolean isWAN() {
        int internet_type = getNetype();
        if (internet_type == NETWORK_WAN) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前网络类型
     */
    public static int getNetype() {
        // Starts at NETWORK_NONE, so -1 is returned when there is no service, no active network or
        // an unlisted connection type.
        int netType = NETWORK_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) {
        	networkType="无";
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null) {
        	networkType="无";
            return netType;
        }
        
        // Only TYPE_MOBILE and TYPE_WIFI change the code and the label. Any other type keeps -1
        // and leaves networkType at its previous value.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
        	networkType="4G";
            netType = NETWORK_WAN;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
        	networkType="WIFI";
            netType = NETWORK_WIFI;
        }
        return netType;
    }

    public static void beginNetListener() {
    }

    public static void stopNetListener() {
    }
    
}
