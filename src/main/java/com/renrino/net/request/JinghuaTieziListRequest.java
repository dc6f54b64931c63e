/*
 * Builds a forum list request tagged "APP074" for the given page.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 加载精华帖子列表
 */
public class JinghuaTieziListRequest extends Request {

    /**
     * @param pageIndex 加载的页码
     */
    public JinghuaTieziListRequest(int pageIndex) {
        super("http://www.app-server.example/app_interface/app/forum/service.do");
        JSONObject jo = new JSONObject();
        jo.put("msgId", "APP074");
        // forumGroup is always 0 here, the same value that FaTieRequest sends when posting.
        jo.put("forumGroup", 0);
        jo.put("pageIndex", pageIndex);
        addParameter("text", jo);
    }
}
