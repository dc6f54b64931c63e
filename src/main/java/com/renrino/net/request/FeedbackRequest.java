/*
 * Builds a general-service feedback request tagged "APP077" from the given user id, content,
 * mobile, qq and email, each sent as passed.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class FeedbackRequest extends Request {

	public FeedbackRequest(String userId, String content, String mobile,
			String qq, String email) {
		super("http://www.app-server.example/app_interface/app/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP077");
		jo.put("userId", userId);
		jo.put("content", content);
		// deviceType is fixed at 1 for every request built here.
		jo.put("deviceType", 1);
		jo.put("mobile", mobile);
		jo.put("qq", qq);
		jo.put("email", email);
		addParameter("text", jo);
	}
}
