/*
 * Builds the APP015 search for the user endpoint, sending the keyword and the caller's page index,
 * with expertBeilType put as an explicit null, all under "text".
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class SearchDoctorRequest extends Request{
	public SearchDoctorRequest(String keyword, int pageIndex) {
		super("http://www.app-host.example/app_interface/app/user/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP015");
		json.put("expertBeilType", null);
		json.put("keyword", keyword);
		json.put("pageIndex", pageIndex);
		addParameter("text", json);
	}
}
