package com.norlafen.logistical.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION and tells every registered NetChangeObserver
 * whether the active network is connected. It must be registered for that action with
 * Context.registerReceiver.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    private static List<NetChangeObserver> netChangeObservers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration is the current state, not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        for (NetChangeObserver observer : netChangeObservers) {
            if (connected) {
                observer.OnConnect();
            } else {
                observer.OnDisConnect();
            }
        }
    }

    public static void registerNetStateObserver(NetChangeObserver observer) {
        netChangeObservers.add(observer);
    }

    public static void unRegisterNetStateObserver(NetChangeObserver observer) {
        netChangeObservers.remove(observer);
    }
}
