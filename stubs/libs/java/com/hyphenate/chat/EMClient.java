// Replacement for Hyphenate's EMClient (stubs/): an in-memory stand-in for the chat service that keeps the logged-in user.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager(this);
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /** Logs the user in; the chat manager then holds that user's own conversations. */
    public void login(String username, String password, EMCallBack callBack) {
        currentUser = username;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /** Forgets the user and the conversations held for every user. */
    public void logout(boolean unbindToken) {
        currentUser = null;
        chatManager.clear();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
