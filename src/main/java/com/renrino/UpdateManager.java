/*
 * Downloads an APK from the map's "url" on a plain background thread into DownloadFile's download
 * directory, naming the file after "version_name". Once the file is written, it launches the
 * package installer on it. A horizontal progress dialog tracks the percentage, but it is shown
 * only when isShowProgress is set. Every dialog, toast and install call is posted to a main-looper
 * handler, because the copy loop runs off the UI thread. Any exception dismisses the dialog and
 * shows a failure toast instead of installing.
 */
package com.renrino;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renrino.util.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads the new version named in the map ("version_name", "url") into the download folder,
 * showing the progress, then opens the installer on it.
 */
public class UpdateManager {

    private Context context;
    private boolean isShowProgress;
    private HashMap<String, String> mHashMap;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so runnables posted from the download thread touch the dialog and
     * the Context on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, boolean isShowProgress, HashMap<String, String> mHashMap) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.mHashMap = mHashMap;
    }

    public void checkUpdate() {
        // The dialog is created even when it stays hidden, because the download thread always
        // posts progress updates and a dismiss to it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        if (isShowProgress) {
            progressDialog.show();
        }
        // Example: version_name 2.1 gives update_2.1.apk; if the key is absent, string
        // concatenation makes the name update_null.apk.
        final File apkFile = new File(DownloadFile.getDownloadDir(), "update_" + mHashMap.get("version_name") + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mHashMap.get("url")).openConnection();
                    // getContentLength returns -1 when the server sends no length, which is why
                    // progress is reported only for a positive length.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    byte[] buf = new byte[4096];
                    int count = 0;
                    int numread;
                    while ((numread = is.read(buf)) != -1) {
                        fos.write(buf, 0, numread);
                        count += numread;
                        if (length > 0) {
                            // Multiplying in long avoids int overflow past about 21 million bytes.
                            // Example: 31457280 of 62914560 bytes gives 3145728000 before the
                            // division, above the int maximum, and yields 50.
                            final int progress = (int) (count * 100L / length);
                            // One post for each read of up to 4096 bytes; each post captures its
                            // own final progress value.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                    fos.close();
                    is.close();
                    conn.disconnect();
                    // The install is posted only after the streams are closed, so the installer
                    // gets the fully written file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            installApk(apkFile);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
