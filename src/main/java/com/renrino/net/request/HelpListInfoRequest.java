/*
 * Builds a seek-help request tagged "APP050" that filters by the given type.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class HelpListInfoRequest extends Request {

	public HelpListInfoRequest(int type) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP050");
		jo.put("type", type);
		// Only the first page can be requested, because pageIndex is fixed at 1.
		jo.put("pageIndex", 1);
		addParameter("text", jo);
	}
}
