/*
 * Builds forum requests for a single item, sent under the key fId together with
 * LoginUtil.userInfo.id. LoginUtil.userInfo must be non-null when either constructor runs.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class ZanRequest extends Request{
	public ZanRequest(boolean canZan, int id) {
		super("http://www.app-host.example/app_interface/app/forum/service.do");
		JSONObject json = new JSONObject();
		// The two-argument form uses msgId APP081.
		json.put("msgId", "APP081");
		json.put("fId", id);
		json.put("userId", LoginUtil.userInfo.id);
		addParameter("text", json);
	}

	/**
	 * The single-argument form sends msgId APP075; its other fields are the same.
	 */
	public ZanRequest(int id) {
		super("http://www.app-host.example/app_interface/app/forum/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP075");
		json.put("fId", id);
		json.put("userId", LoginUtil.userInfo.id);
		addParameter("text", json);
	}

}
