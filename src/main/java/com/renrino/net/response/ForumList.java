/*
 * Holds one entry of a forum post list; TieziListResponseModel fills a list of these through Gson,
 * matching JSON keys to field names.
 */
package com.renrino.net.response;

import java.util.List;

public class ForumList {

    public List<String> titleimg;
    public String txpic;
    public String nickname;
    public int id;
    public int commentnum;
    public String createdate;
    public String content;
    public int likenum;
}
