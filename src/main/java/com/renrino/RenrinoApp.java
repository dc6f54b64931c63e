/*
 * Application subclass that keeps the running instance in a static field, initializes the EMClient
 * chat client when the process starts, and reads manifest meta-data and the version name on
 * request.
 */
package com.renrino;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hyphenate.chat.EMClient;
import com.renrino.util.Constant;

/**
 * 应用入口：保存应用实例，读取清单里的 meta-data 和版本号，初始化聊天服务
 */
public class RenrinoApp extends Application {

    private static RenrinoApp application;

    public static RenrinoApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and before the chat init, so getApplication() is already
        // non-null for any code those steps reach.
        application = this;
        super.onCreate();
        EMClient.getInstance().init(this);
    }

    /**
     * 读取 application 节点下的 meta-data
     */
    public String getMetaDate(String key) {
        try {
            // GET_META_DATA is needed for the metaData bundle to be filled in. A failed package
            // lookup is only logged, and the method returns null; getString also yields null when
            // the key is absent.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getVersionName(Context context) {
        return Constant.getVersionName(context);
    }

    /**
     * Same result as getVersionName(this), for callers that have no Context at hand.
     */
    public String getVersion() {
        return getVersionName(this);
    }
}
