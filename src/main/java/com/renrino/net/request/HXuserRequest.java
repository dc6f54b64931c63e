/*
 * Builds a user-service request tagged "APP083" whose text object carries only the given userName
 * string.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class HXuserRequest extends Request {

	public HXuserRequest(String userName) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP083");
		jo.put("userName", userName);
		addParameter("text", jo);

	}

}
