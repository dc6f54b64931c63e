/*
 * Builds the APP051 keyword search for the seekHelp endpoint. pageIndex is hard-coded to 1, so
 * callers cannot request later pages.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class SearchInfoRequest extends Request{
	public SearchInfoRequest(String key) {
		super("http://www.app-host.example/app_interface/app/seekHelp/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP051");
		json.put("keyword", key);
		json.put("pageIndex", 1);
		addParameter("text", json);
	}

}
