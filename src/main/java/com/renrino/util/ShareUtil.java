/*
 * Shares a title, text, optional image and link to a ShareSDK platform chosen by label, usually
 * one of the constants below, and reports the outcome as a short toast. share fills the parameters
 * and starts the share. MyPlatformActionListener receives the result, possibly off the UI thread,
 * and posts each toast back through runOnUiThread. For that reason the context passed to share
 * must be an Activity.
 */
package com.renrino.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ShareUtil {

    public static final String QQ = "QQ";
    public static final String WECHAT = "Wechat";
    public static final String WECHATMOMENTS = "WechatMoments";

    public static final String SinaWeibo = "SinaWeibo";

    public static void share(String label, String title, String content, String picPath, String linkUrl, Context context) {

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(1);
        sp.setShareType(4);
        sp.setTitleUrl(linkUrl); // 标题的超链接
        sp.setTitle(title);
        // An empty or null content is replaced with a one-character blank placeholder instead of
        // being left unset.
        if (!TextUtils.isEmpty(content)) {
            sp.setText(content);
        } else {
            sp.setText("　");
        }
        if (!TextUtils.isEmpty(picPath)) {
            sp.setImageUrl(picPath);
        }
        // The same linkUrl also serves as the title link set above.
        sp.setUrl(linkUrl);

        // label is passed through unchanged; for example QQ selects the platform named "QQ".
        Platform platform = ShareSDK.getPlatform(context, label);
        platform.setPlatformActionListener(new MyPlatformActionListener(context));
        platform.share(sp);

    }

    private static class MyPlatformActionListener implements PlatformActionListener {

        /**
         * Used only for the toasts; each callback casts it to Activity to reach runOnUiThread.
         */
        private Context context;

        public MyPlatformActionListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> result) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // The error is matched by its simple class name, so the three WeChat exception types
            // get the install-client toast without being referenced as classes. Every other
            // failure gets the generic failure toast.
            String exp = throwable.getClass().getSimpleName();

            if ("WechatClientNotExistException".equals(exp)
                    || "WechatTimelineNotSupportedException".equals(exp)
                    || "WechatFavoriteNotSupportedException".equals(exp)
                    ) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
