/*
 * Holds one reply under a forum comment, including the nickname being replied to.
 */
package com.renrino.net.response;

public class ForumReply {

    public String content;
    public String createdate;
    public int id;
    public String nickname;
    public String replynickname;
}
