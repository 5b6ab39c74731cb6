package com.shijian.channelcore.util;

import android.util.Log;

/**
 * Stand-in for the channel SDK's LogUtil, which no registry serves: writes the message to the log.
 */
public class LogUtil {

    public static void out(String message) {
        Log.i("LogUtil", message);
    }
}
