/*
 * Lazily resolves and creates a download folder on external storage; getDownloadDir runs init on
 * first use, and calling init again recomputes the path.
 */
package com.renrino.util;

import android.os.Environment;

import java.io.File;

/**
 * 下载目录：外部存储下的 tuoens/down/
 */
public class DownloadFile {

    private static File downloadDir;

    public static void init() {
        downloadDir = new File(Environment.getExternalStorageDirectory(), "tuoens/down/");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    public static File getDownloadDir() {
        if (downloadDir == null) {
            init();
        }
        return downloadDir;
    }
}
