/*
 * Builds a forum post request tagged "APP066" from the type, content, image list and diseases
 * string, and adds the user id read from the static LoginUtil.userInfo.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

import java.util.List;

public class FaTieRequest extends Request {

	public FaTieRequest(int type, String content, List<String> titleImg,
			String diseases) {
		super("http://www.app-server.example/app_interface/app/forum/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP066");
		// forumGroup is always 0; the constructor takes no value for it.
		jo.put("forumGroup", 0);
		jo.put("type", type);
		jo.put("diseases", diseases);
		jo.put("titleImg", titleImg);
		jo.put("userId", LoginUtil.userInfo.id);
		jo.put("content", content);
		addParameter("text", jo);
	}

}
