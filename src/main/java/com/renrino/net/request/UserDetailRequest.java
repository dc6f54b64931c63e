/*
 * Builds the APP019 user-endpoint lookup. userType is taken as a String and sent unchanged, while
 * most other requests here pass an int or a fixed value.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 获取人员信息
 */
public class UserDetailRequest extends Request {
	public UserDetailRequest(String userType, String userId) {
		super("http://www.app-host.example/app_interface/app/user/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP019");
		json.put("userType", userType);
		json.put("userId", userId);

		// 设置参数
		addParameter("text", json);
	}
}
