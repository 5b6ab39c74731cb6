/*
 * Checks NetBatteryManager's two callbacks by recording each reported string into the net and
 * battery lists, then changing shadowed connectivity, telephony and battery state. Each test
 * starts with both receivers registered on a fresh Activity in setUp. connect and sendBattery idle
 * the main looper so their broadcasts are delivered before the assertions, while signal changes
 * get reported without idling.
 */
package com.ElmeMex.Game.hall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetBatteryManagerTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so the manager and both lists start fresh every
     * time.
     */
    private final NetBatteryManager manager = new NetBatteryManager();
    private final List<String> net = new ArrayList<>();
    private final List<String> battery = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.registNewBroad(activity, net::add);
        manager.registBatteryBroad(activity, battery::add);
    }

    /** Makes the given network the active one (null for none) and broadcasts the change. */
    private void connect(int type, String typeName) {
        NetworkInfo info = null;
        if (typeName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            // The type name is written straight into the private field, because newInstance takes
            // only the numeric type.
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        // This broadcast is not sticky, so only receivers already registered see it, which is why
        // setUp registers first.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signal changes reach net only while a mobile connection is active, as the tests below show.
     */
    private void signal(int rsrp) {
        CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
    }

    private void sendBattery(int level, int scale) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiReportsItsLevel() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-60);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        // The expected string is WifiManager.calculateSignalLevel(-60, 5), so the manager's report
        // must match that five-level result.
        assertEquals(Collections.singletonList(String.valueOf(WifiManager.calculateSignalLevel(-60, 5))), net);
    }

    @Test
    public void mobileReportsEachSignalLevelLessOneAndNeverBelowZero() {
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        signal(-60);
        signal(-125);
        // Each reported value is the LTE level less one, floored at zero. RSRP -60 gives 3, and
        // -125 gives 0 rather than a negative number.
        assertEquals(Arrays.asList("3", "0"), net);
    }

    @Test
    public void noConnectionReportsZeroAndStopsMobileReports() {
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // Dropping to no network reports 0. The later signal change adds nothing, so mobile
        // reports have stopped.
        connect(0, null);
        signal(-60);
        assertEquals(Collections.singletonList("0"), net);
    }

    @Test
    public void batteryReportsItsPercentage() {
        sendBattery(45, 50);
        // 45 out of a scale of 50 is 90 percent, sent as the string "90".
        assertEquals(Collections.singletonList("90"), battery);
    }

    @Test
    public void unRegistStopsAllReports() {
        // Connecting to mobile reports nothing by itself, as the test above also shows; mobile
        // levels come only from signal changes.
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // After unRegist, the battery, signal and connectivity changes below must all leave both
        // lists empty.
        manager.unRegist(activity);
        sendBattery(45, 50);
        signal(-60);
        connect(0, null);
        assertTrue(net.isEmpty());
        assertTrue(battery.isEmpty());
    }
}
