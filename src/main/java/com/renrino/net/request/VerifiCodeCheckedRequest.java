/*
 * Sends a mobile number and a captcha with msgId APP004 to the app endpoint.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 随机码校验
 */
public class VerifiCodeCheckedRequest extends Request {

	public VerifiCodeCheckedRequest(String mobile, String captcha) {
		super("http://www.app-host.example/app_interface/app/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP004");
		json.put("mobile", mobile);
		json.put("captcha", captcha);
		// userType is always the string "1" here, and callers have no way to change it.
		json.put("userType", "1");

		addParameter("text", json);
	}

}
