/*
 * Logs the current user into the chat SDK using LoginUtil.userInfo.username as both name and
 * password; on success it saves hxstate=true in default preferences and then forwards onSuccess to
 * the optional callback.
 */
package com.renrino.util;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 聊天登录：用当前用户的 username 登录，成功后记下 "hxstate"
 */
public class HXUtil {

    public static void login(final Context context, final EMCallBack callBack) {
        String username = LoginUtil.userInfo.username;
        EMClient.getInstance().login(username, username, new EMCallBack() {
            @Override
            public void onSuccess() {
                PreferenceUtils.setPrefBoolean(context, "hxstate", true);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }
}
