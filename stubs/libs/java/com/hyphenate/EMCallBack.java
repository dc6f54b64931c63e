// Replacement for Hyphenate's EMCallBack (stubs/): told when the chat stand-in has logged in.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();
}
