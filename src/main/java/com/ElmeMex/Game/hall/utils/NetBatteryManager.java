/*
 * Reports network signal level and battery percentage to callbacks as strings through two
 * broadcast receivers and a phone-state listener. registNewBroad wires connectivity changes and
 * cellular signal, registBatteryBroad wires battery changes, and unRegist removes all three, so it
 * needs both registrations to have happened first. The connectivity receiver picks the source:
 * Wi-Fi RSSI while on Wi-Fi, the MyPhoneLister signal level while on another connected network,
 * and "0" when offline.
 */
package com.ElmeMex.Game.hall.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ElmeMex.Game.hall.port.BatteryBack;
import com.ElmeMex.Game.hall.port.NetBack;

public class NetBatteryManager {

    public NetBatteryManager()
    {
    }

    private BroadcastReceiver wifiBroad = new BroadcastReceiver() {
        private String TAG = "unity";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only CONNECTIVITY_ACTION is handled; the two Wi-Fi actions also registered below
            // reach this method but do nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager  = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    // mylisten is dereferenced in every branch, so it must exist before this
                    // receiver is registered, as registNewBroad ensures by creating it first.
                    if (activeNetInfo.getTypeName().equals("WIFI")) {
                        mylisten.setIsCall(false);
                        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                        Log.i(TAG, "wifi 链接");
                        if (netBack != null) {
                            // calculateSignalLevel with 5 levels yields 0 to 4, a wider range than
                            // the 0 to 3 that MyPhoneLister reports.
                            netBack.onNetResult(WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5)+"");
                        }
                    } else {
                        // On a connected non-Wi-Fi network no level is sent here; the next
                        // cellular signal change reports through MyPhoneLister.
                        mylisten.setIsCall(true);
                    }

                } else {
                    mylisten.setIsCall(false);
                    if (netBack != null) {
                        netBack.onNetResult("0");
                    }
                }
            }
        }
    };

    private MyPhoneLister mylisten;
    private NetBack netBack;

    public void registNewBroad(Activity act, NetBack back)
    {
        netBack = back;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        mylisten = new MyPhoneLister(act,netBack);
        telephonyManager.listen(mylisten,PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        act.registerReceiver(wifiBroad, intentFilter);
    }

    private BatteryBack back;
    private BroadcastReceiver batteryBroad = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            {
                // Example: level 45 with scale 50 gives 45*100/50 = 90; integer division drops
                // fractions, and a missing scale defaults to 100.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                System.out.println("电池电量\ufffd\ufffd?" + level*100/scale+ "%");
                if (back != null) {
                    back.onBatteryResult(level*100/scale+ "");
                }
            }
        }
    };

    public void registBatteryBroad(Activity act, BatteryBack back)
    {
        this.back = back;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current status
        // right after registering.
        act.registerReceiver(batteryBroad, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }



    public void unRegist(Context context)
    {
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(mylisten, PhoneStateListener.LISTEN_NONE);
        mylisten = null;
        // unregisterReceiver throws for a receiver that was never registered, so both registration
        // methods must have run first; with the receivers nulled afterward, this instance will not
        // receive broadcasts again.
        context.unregisterReceiver(wifiBroad);
        context.unregisterReceiver(batteryBroad);
        wifiBroad = null;
        batteryBroad = null;
    }
}
