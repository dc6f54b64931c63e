/*
 * Builds an APP015 search for the seekHelp endpoint, the same msgId that SearchDoctorRequest sends
 * to the user endpoint.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.net.TuoenRequestUtils;

public class SearchHLAYiShengRequest extends Request{
	public SearchHLAYiShengRequest(String keyword) {
		super("http://www.app-host.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP015");
		// userId is a fixed empty string and pageIndex is fixed at 1, so this class can only ask
		// for the first page.
		jo.put("userId", "");
		jo.put("expertBeilType", TuoenRequestUtils.RequestIndex.CONSUL_EXPERT_TYPE_ALL);
		jo.put("keyword", keyword);
		jo.put("pageIndex", 1);
		addParameter("text", jo);
	}
}
