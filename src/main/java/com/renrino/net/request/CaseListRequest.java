/*
 * Builds a paged user-service request tagged "APP065" for the given user id; the caller chooses
 * pageIndex, which is sent as an int.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class CaseListRequest extends Request {

	public CaseListRequest(String userId, int pageIndex) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP065");
		jo.put("userId", userId);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);

	}

}
