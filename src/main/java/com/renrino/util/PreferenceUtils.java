/*
 * Reads and writes booleans in the app's default SharedPreferences; apply updates memory at once
 * and writes to disk in the background, so a read right after sees the new value.
 */
package com.renrino.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
