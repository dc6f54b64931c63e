/*
 * Holds one forum post's detail; TieziDetailResponseModel fills it through Gson from JSON keys
 * that match these field names.
 */
package com.renrino.net.response;

import java.util.List;

public class ForumDetail {

    public List<String> titleimg;
    public String txpic;
    public String nickname;
    public int id;
    public int commentnum;
    public String createdate;
    public String content;
    public int likenum;
}
