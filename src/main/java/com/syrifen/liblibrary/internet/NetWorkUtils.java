/*
 * Tracks network connectivity in static state that the whole app shares. init registers a
 * NetworkChangeReceiver on the application context for connectivity broadcasts. Each broadcast
 * reaches netWorkChange, which recomputes isWifi and hasInternet from the active network and then
 * passes hasInternet to every registered callback. Both flags read false until the first broadcast
 * is handled, so init must run before the getters or noNetworkToast give real answers.
 */
package com.syrifen.liblibrary.internet;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.ToastUtils;

/**
 * 网络工具类
 */

public class NetWorkUtils {
    /**
     * Callbacks are keyed by hashCode(). Two callbacks with equal hash codes share one slot, so
     * adding the second replaces the first. Removing either one clears that shared slot.
     */
    private static SparseArray<NetWorkCallback> netWorkCallbacks = new SparseArray<>();
    private static boolean isWifi;
    private static boolean hasInternet;

    /**
     * 初始化网络监视
     * @param context
     */
    public static void init(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkChangeReceiver receiver=new NetworkChangeReceiver();
        context.getApplicationContext().registerReceiver(receiver,intentFilter);
    }

    /**
     * 网络变化回调到接收器
     * @param connectivityManager
     */
    public static void netWorkChange(ConnectivityManager connectivityManager){
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network or one that is not available sets both flags to false.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            // Any other connected type, such as Ethernet, counts as internet that is not Wi-Fi.
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    isWifi=true;
                    hasInternet=true;
                    break;
                case ConnectivityManager.TYPE_MOBILE://移动数据
                default:
                    isWifi=false;
                    hasInternet=true;
                    break;
            }
        }else{
            isWifi=false;
            hasInternet=false;
        }
        // Listeners are notified on every broadcast, even when hasInternet did not change.
        callback(hasInternet);
    }

    public static boolean isIsWifi() {
        return isWifi;
    }


    public static boolean isHasInternet() {
        return hasInternet;
    }

    /**
     * 确保回调集合已初始化
     */
    private static void change(){
        // The field is already initialised where it is declared, so this only matters if it is
        // ever set to null.
        if(netWorkCallbacks==null){
            netWorkCallbacks=new SparseArray<>();
        }
    }

    /**
     * 添加网络状态回调
     * @param netWorkCallback
     */
    public static void addNetWorkCallback(NetWorkCallback netWorkCallback){
        change();
        netWorkCallbacks.append(netWorkCallback.hashCode(),netWorkCallback);
    }

    /**
     * 删除网络状态回调
     * @param netWorkCallback
     */
    public static void removeNetWorkCallback(NetWorkCallback netWorkCallback){
        change();
        netWorkCallbacks.remove(netWorkCallback.hashCode());
    }

    /**
     * 回调所有监听
     * @param hasInternet
     */
    private static void callback(boolean hasInternet){
        change();
        // Iterates in ascending key order, which is hash-code order, not the order the callbacks
        // were added.
        for (int i = 0; i < netWorkCallbacks.size(); i++) {
            netWorkCallbacks.valueAt(i).netWorkChange(hasInternet);
        }
    }

    /**
     * 网络状态回调接口
     */
    public interface NetWorkCallback{
        void netWorkChange(boolean hasInternet);
    }

    /**
     * 是否有网络，没网络则弹出Toast提示
     *
     * @return
     */
    public static boolean noNetworkToast() {
        // Reads the state cached from the last broadcast and does not query the system. When
        // offline it shows the toast and returns false.
        if (NetWorkUtils.isHasInternet()) {
            return true;
        } else {
            ToastUtils.showShortToast(R.string.lib_not_internet);
        }
        return false;
    }
}
