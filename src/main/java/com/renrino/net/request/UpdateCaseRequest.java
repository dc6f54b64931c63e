/*
 * Builds the APP076 user-endpoint update. The caller's map is nested as the paramMap object beside
 * the target id, so the map's keys become fields inside paramMap.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

import java.util.HashMap;

public class UpdateCaseRequest extends Request {

	public UpdateCaseRequest(String id, HashMap<String, Object> params) {
		super("http://www.app-host.example/app_interface/app/user/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP076");
		json.put("id", id);
		json.put("paramMap", params);

		addParameter("text", json);
	}

}
