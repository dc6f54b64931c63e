// Replacement for ShareSDK's ShareSDK (stubs/): hands out the Platform stand-ins; there is no SDK to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /**
     * Ignores name, unlike ShareSDK.
     */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(context);
    }
}
