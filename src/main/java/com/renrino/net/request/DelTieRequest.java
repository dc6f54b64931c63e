/*
 * Builds a forum service request tagged "APP082" whose text object carries only the id given to
 * the constructor; no user id or other field is added.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 删除帖子
 */
public class DelTieRequest extends Request {

    /**
     * @param id  帖子 ID
     */
	public DelTieRequest(int id) {
		super("http://www.app-server.example/app_interface/app/forum/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP082");
        jo.put("id", id);
        addParameter("text", jo);
	}
}
