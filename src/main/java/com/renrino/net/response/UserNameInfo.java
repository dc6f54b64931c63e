/*
 * Maps a chat user's name and picture; toChatUsername is the xUtils database primary key, stored
 * in column "id".
 */
package com.renrino.net.response;

import com.lidroid.xutils.db.annotation.Id;

public class UserNameInfo {

    public String name;
    @Id(column = "id")
    public String toChatUsername;
    public String txPic;
}
