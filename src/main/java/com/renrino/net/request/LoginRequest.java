/*
 * Builds the general-service login request tagged "APP002" from the login name, password, login
 * type, version and an optional push id.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.DataUtils;
import com.renrino.util.MD5;

public class LoginRequest extends Request {

	public LoginRequest(String loginName, String password, String loginType,
			String version, String pushId) {
		super("http://www.app-server.example/app_interface/app/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP002");
		jo.put("loginName", loginName);
		// The password is sent only after it passes through MD5.getMD5, never in the form it was
		// given.
		jo.put("password", MD5.getMD5(password));
		jo.put("loginType", loginType);
		// systemType is always the string "1", not a number.
		jo.put("systemType", "1");
		jo.put("version", version);
		// pushId is left out when DataUtils.isStrNull(pushId) is true.
		if (!DataUtils.isStrNull(pushId))
			jo.put("pushId", pushId);
		addParameter("text", jo);
	}
}
