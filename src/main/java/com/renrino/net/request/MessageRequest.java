/*
 * Builds a paged message service request tagged "APP009" for the given user id, with pageIndex
 * sent as the string passed in.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class MessageRequest extends Request {

	public MessageRequest(String userId, String pageIndex) {
		super("http://www.app-server.example/app_interface/app/message/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP009");
		jo.put("userId", userId);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);

	}

}
