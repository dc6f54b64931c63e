/*
 * Builds the APP003 app-endpoint request for a mobile number. The type string and the int userType
 * are passed through unchanged.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 获取随机码
 */
public class VerifiCodeRequest extends Request {

	/**
	 * @param userType 	0 患者 1医生
	 */
	public VerifiCodeRequest(String mobile, final String type, int userType) {
		super("http://www.app-host.example/app_interface/app/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP003");
		json.put("mobile", mobile);
		json.put("type", type);
		// userType is written as a JSON number here, while the APP004 check sends the string "1".
		json.put("userType", userType);

		addParameter("text", json);
	}

}
