/*
 * Provides two static checks of the device's network state through ConnectivityManager. Both
 * return false when there is no active network. isNetWork answers true as soon as any active
 * network info exists. isWifiConnected also requires that network to report itself available.
 */
package com.meltano.mobileportal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * @描述:检测设备网络状态
 */
public class NetworkDetector {
    /**
     * 返回当前系统网络连接状态
     * 
     * @param act
     *            Context
     * @return 有网络返回true,无网络返回false
     */
    public static boolean isNetWork(Context act) {
        boolean netState = false;
        final ConnectivityManager connectivity = (ConnectivityManager) act
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            // Only the presence of active network info decides the result; its connection state is
            // not checked.
            if (networkinfo != null) {
                netState = true;
            } else {
                netState = false;
            }
        }
        return netState;

    }

    /**
     * 
     * 判断当前活动网络是否可用
     * 
     * @param context
     */
    public static boolean isWifiConnected(Context context) {

        boolean flag = false;
        ConnectivityManager mConnectivityManager;
        NetworkInfo activeNetworkInfo;

        // A null context gives false; otherwise the result is the availability flag of the active
        // network, of whatever type.
        if (context != null) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                flag = activeNetworkInfo.isAvailable();
            }
        }
        return flag;
    }
}
