/*
 * Builds a news service request tagged "APP013". Every input is a string, and pageIndex is sent as
 * a string rather than a number.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.DataUtils;

public class InformationRequest extends Request {

	public InformationRequest(String newsGroup, String isTop, String newsType,
			String pageIndex) {
		super("http://www.app-server.example/app_interface/app/news/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP013");
		jo.put("newsGroup", newsGroup);
		// isTop is sent only when DataUtils.isStrNull(isTop) is false, and then as a boolean
		// parsed by Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false.
		if (!DataUtils.isStrNull(isTop))
			jo.put("isTop", Boolean.parseBoolean(isTop));
		// newsType is likewise left out when DataUtils.isStrNull reports it.
		if (!DataUtils.isStrNull(newsType))
			jo.put("newsType", newsType);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);
	}
}
