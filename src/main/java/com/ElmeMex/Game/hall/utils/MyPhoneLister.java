/*
 * Forwards cellular signal strength to a NetBack as a string level, but only while isCall is true;
 * NetBatteryManager turns it on for connected non-Wi-Fi networks and off otherwise.
 */
package com.ElmeMex.Game.hall.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.ElmeMex.Game.hall.port.NetBack;

public class MyPhoneLister extends PhoneStateListener {

    public MyPhoneLister(Context context, NetBack back) {
        super();
        this.back = back;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    private TelephonyManager telephonyManager;
    private NetBack back;
    private boolean isCall = false;
    @SuppressLint("NewApi")
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        int level  = 0;

        if (back != null && isCall) {
            level = signalStrength.getLevel(); // api >= 23
            // getLevel gives 0 to 4; subtracting one and clamping maps 4 to "3" and both 0 and 1
            // to "0".
            level = level - 1;
            level = Math.max(0, level);
            back.onNetResult(level + "");
            System.out.println(level);
        }
        super.onSignalStrengthsChanged(signalStrength);
    }

    public void setIsCall(boolean b)
    {
        isCall = b;
    }
}
