/*
 * Plain holder for one received message whose public fields carry the message data; isShowCheck
 * and isChecked are extra flags, false until set through their setters.
 */
package com.renrino.net.response;

/**
 * 收到的消息（APP009 myReceiveMessages 的一项）
 */
public class MessageInfo {

    public int msgtype;
    public boolean isread;
    public boolean isconfirm;
    public String createdate;
    public String id;
    public String content;
    private boolean isShowCheck;
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isread() {
        return isread;
    }

    /**
     * Allows the read flag to be changed on the object after it was loaded.
     */
    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setIsShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
