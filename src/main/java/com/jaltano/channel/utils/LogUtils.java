/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.jaltano.channel.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "JaltanoChannel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
