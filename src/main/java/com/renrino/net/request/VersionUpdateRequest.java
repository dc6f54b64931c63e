/*
 * Builds the APP006 app-endpoint request from four caller values: versionType, versionName,
 * channel and versionGroup. Each is written directly into the JSON object sent under "text", with
 * no checks on empty or null values.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 版本更新
 */
public class VersionUpdateRequest extends Request {
	public VersionUpdateRequest(final String versionName, final String versionType,
			String channel, int versionGroup) {
		super("http://www.app-host.example/app_interface/app/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP006");
		json.put("versionType", versionType);
		json.put("versionName", versionName);
		json.put("channel", channel);
		json.put("versionGroup", versionGroup);

		// 设置参数
		addParameter("text", json);
	}
}
