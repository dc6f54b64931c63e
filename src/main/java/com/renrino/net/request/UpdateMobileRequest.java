/*
 * Sends the old and new mobile numbers with msgId APP011 to the app endpoint.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.MD5;

/**
 * 修改手机号
 */
public class UpdateMobileRequest extends Request {

	public UpdateMobileRequest(String newMobile, String oldMobile,
			String password) {
		super("http://www.app-host.example/app_interface/app/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP011");
		json.put("newMobile", newMobile);
		json.put("oldMobile", oldMobile);
		// Only the password passes through MD5.getMD5; both mobile numbers are sent exactly as
		// given.
		json.put("password", MD5.getMD5(password));

		addParameter("text", json);
	}
}
