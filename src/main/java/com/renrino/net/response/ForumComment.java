/*
 * Holds one comment on a forum post, with the replies nested under it.
 */
package com.renrino.net.response;

import java.util.List;

public class ForumComment {

    public String content;
    public String createdate;
    public int id;
    public String nickname;
    public int userid;
    public List<ForumReply> forumreplylist;
}
