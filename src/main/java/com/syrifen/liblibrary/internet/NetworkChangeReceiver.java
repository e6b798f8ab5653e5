/*
 * Receives each connectivity broadcast and forwards the system ConnectivityManager to
 * NetWorkUtils.netWorkChange. It skips the broadcast when the connectivity service is unavailable.
 */
package com.syrifen.liblibrary.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager==null){
            return;
        }
        NetWorkUtils.netWorkChange(connectivityManager);
    }
}
