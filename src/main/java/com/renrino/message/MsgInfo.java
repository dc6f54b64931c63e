/*
 * Holds one conversation row's values, all set once by the constructor and read through getters,
 * with no setters to change them. The row shows a display name, avatar, last message content, send
 * time and unread count.
 */
package com.renrino.message;

/**
 * 会话列表的一行
 */
public class MsgInfo {

    private String name;
    private String txpic;
    private String key;
    private String userName;
    private String content;
    private String sendTime;
    /**
     * Taken as given from the caller, with no range check.
     */
    private int noReadCount;
    private String msgId;
    private String remark;
    private boolean isShowCheck;
    private boolean isChecked;

    public MsgInfo(String name, String txpic, String key, String userName, String content, String sendTime,
                   int noReadCount, String msgId, String remark) {
        this.name = name;
        this.txpic = txpic;
        this.key = key;
        this.userName = userName;
        this.content = content;
        this.sendTime = sendTime;
        this.noReadCount = noReadCount;
        this.msgId = msgId;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public String getTxpic() {
        return txpic;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
