/*
 * Builds a seek-help request tagged "APP057" for the given id and adds the user id from
 * LoginUtil.userInfo, which must be set beforehand.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class HelpDetailRequest extends Request {

	public HelpDetailRequest(int id) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP057");
		jo.put("id", id);
		jo.put("userId", LoginUtil.userInfo.id);
		addParameter("text", jo);
	}
}
