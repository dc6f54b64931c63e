/*
 * Forwards log messages to android.util.Log, using a fixed tag unless one is passed; the Object
 * overload logs String.valueOf, so null prints as null.
 */
package com.renrino.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "renrino";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
