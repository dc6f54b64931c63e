/*
 * Builds a user-service request tagged "APP038" carrying the given user id string and int
 * userType, both put unchanged into the text object.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class GetRelateNumequest extends Request {

	public GetRelateNumequest(String userId, int userType) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP038");
		jo.put("userId", userId);
		jo.put("userType", userType);
		addParameter("text", jo);

	}

}
