/*
 * Builds a seek-help request tagged "APP053" that sends the given id and type plus the user id
 * from the static LoginUtil.userInfo, which must be set before construction.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class BaomingRequest extends Request {

	public BaomingRequest(int id, int type) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP053");
		jo.put("type", type);
		jo.put("id", id);
		jo.put("userId", LoginUtil.userInfo.id);
		addParameter("text", jo);

	}

}
