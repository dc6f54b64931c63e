/*
 * Builds the APP069 forum request that posts content against a forumId. It is tagged with the user
 * id read from LoginUtil.userInfo, which must be non-null when the constructor runs.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class TieziCommentRequest extends Request{

	public TieziCommentRequest(int forumId,String content) {
		super("http://www.app-host.example/app_interface/app/forum/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP069");
		json.put("forumId", forumId);
		json.put("userId", LoginUtil.userInfo.id);
		json.put("content", content);
		addParameter("text", json);
	}
}
