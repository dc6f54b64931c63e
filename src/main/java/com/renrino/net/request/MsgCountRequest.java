/*
 * Builds a message service request tagged "APP080" and takes no parameters. The only field besides
 * msgId is the user id read from LoginUtil.userInfo.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class MsgCountRequest extends Request {

	public MsgCountRequest() {
		super("http://www.app-server.example/app_interface/app/message/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP080");
		jo.put("userId", LoginUtil.userInfo.id);
		addParameter("text", jo);

	}
}
