/*
 * Drives the game's Java entry points under Robolectric the way the Unity host does. run() reads
 * system properties, sets the shadowed clipboard, battery, connectivity and wifi state from them,
 * then starts an Activity and makes the channel, scheme and net/battery calls.
 * initChannelCodeAndWait is shared with ChannelCodeUtilTest, so both wait for the background work
 * that InitChannelCode starts. run() asserts nothing: its results show as printed lines and as
 * messages recorded in UnityPlayer.sent.
 */
package com.ElmeMex.Game.hall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ElmeMex.Game.hall.utils.ChannelCodeUtil;
import com.ElmeMex.Game.hall.utils.NetBatteryManager;
import com.ElmeMex.Game.hall.utils.SchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Does the Unity host's part under Robolectric: sets the device's state from -D properties
 * (link, apk, paste, battery=LEVEL/SCALE, network=wifi:RSSI|mobile:RSRP|none), then makes the
 * game's calls in the order its C# makes them. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Calls InitChannelCode as the game does and waits for the thread that it starts. */
    public static void initChannelCodeAndWait(final Context context) throws InterruptedException {
        // Running the call inside its own ThreadGroup makes each thread it starts inherit this
        // group, so those threads can be found afterwards by enumerating the group.
        ThreadGroup group = new ThreadGroup("channel-code");
        Thread caller = new Thread(group, () -> ChannelCodeUtil.InitChannelCode(context));
        caller.start();
        caller.join();
        // The array has one slot beyond activeCount() because that count is only an estimate.
        // enumerate returns how many slots it actually filled, and threads that have already ended
        // are not listed.
        Thread[] started = new Thread[group.activeCount() + 1];
        for (int i = group.enumerate(started) - 1; i >= 0; i--) {
            // Each thread found gets up to five seconds. A join that times out returns without
            // error, so a thread still running after that is not waited for any further.
            started[i].join(5000);
        }
    }

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("link");
        String apk = System.getProperty("apk");
        String paste = System.getProperty("paste");
        String battery = System.getProperty("battery");
        // A missing property becomes "", so network[0] is empty and none of the network branches
        // run. "wifi:-60" splits into ["wifi", "-60"]. A wifi or mobile value with no part after a
        // colon throws ArrayIndexOutOfBoundsException when network[1] is parsed.
        String[] network = System.getProperty("network", "").split(":");

        if (apk != null) {
            // InitChannelCode takes the installed APK from sourceDir, as ChannelCodeUtilTest's
            // temp archives show, so this makes the given file the one it reads.
            app.getApplicationInfo().sourceDir = apk;
        }
        if (paste != null) {
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("label", paste));
        }
        if (battery != null) {
            String[] levelScale = battery.split("/");
            // A sticky broadcast stays stored, so the battery receiver registered later still gets
            // it when the main looper idles. For example, battery=45/50 gives level 45 and scale
            // 50, which NetBatteryManagerTest shows is reported as 90.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", Integer.parseInt(levelScale[0]))
                    .putExtra("scale", Integer.parseInt(levelScale[1])));
        }
        if (network[0].equals("wifi") || network[0].equals("mobile")) {
            boolean wifi = network[0].equals("wifi");
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                    NetworkInfo.State.CONNECTED);
            // newInstance takes only the numeric type, so the type name is written into the
            // private field directly. This makes the name read WIFI or MOBILE.
            ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
            if (wifi) {
                WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
                shadowOf(wifiInfo).setRssi(Integer.parseInt(network[1]));
                shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
            }
        } else if (network[0].equals("none")) {
            // "none" clears the active network. NetBatteryManagerTest shows that this state is
            // reported as 0.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // Any non-empty value, even one that matches no branch, leaves a sticky connectivity
        // broadcast, so the net receiver gets a first event once it is registered.
        if (!network[0].isEmpty()) {
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // A link becomes the ACTION_VIEW Intent that starts the Activity, so activity.getIntent()
        // later hands it to SchemeUtil.getData.
        Intent start = link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity activity = Robolectric.buildActivity(Activity.class, start).setup().get();

        // The game's calls.
        if (apk != null) {
            // This runs only when an APK was given. Waiting here puts its channel-code message
            // ahead of anything HasChannelData sends.
            initChannelCodeAndWait(activity);
        }
        ChannelCodeUtil.HasChannelData(activity);
        SchemeUtil.getData(activity.getIntent());
        NetBatteryManager manager = new NetBatteryManager();
        manager.registNewBroad(activity, n -> System.out.println("NetBack <- " + n));
        manager.registBatteryBroad(activity, b -> System.out.println("BatteryBack <- " + b));
        // Idling the main looper delivers the sticky battery and connectivity broadcasts to the
        // receivers just registered, so their callbacks print at this point.
        shadowOf(Looper.getMainLooper()).idle();

        if (network[0].equals("mobile")) {
            // The mobile level is reported from a signal-strength change made after registration,
            // the same way NetBatteryManagerTest drives it.
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                    SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                            CellSignalStrengthLteBuilder.newBuilder().setRsrp(Integer.parseInt(network[1])).build()))
                            .build());
        }
        // NetBatteryManagerTest shows that no net or battery reports arrive after this call.
        manager.unRegist(activity);
    }
}
