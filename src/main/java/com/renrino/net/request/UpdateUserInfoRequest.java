/*
 * Builds the APP012 user-endpoint update. The string map is nested whole under paramMap next to
 * userId, the same shape UpdateCaseRequest uses with APP076.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

import java.util.HashMap;

public class UpdateUserInfoRequest extends Request{
	public UpdateUserInfoRequest(HashMap<String, String> paramMap, String userId) {
		super("http://www.app-host.example/app_interface/app/user/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP012");
		json.put("paramMap", paramMap);
		json.put("userId", userId);

		addParameter("text", json);
	}
}
