/*
 * Builds a paged drug service request tagged "APP033" for the given user id; pageIndex is passed
 * in and sent as a string, not an int.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class MediRecordListRequest extends Request {

	public MediRecordListRequest(String userId, String pageIndex) {
		super("http://www.app-server.example/app_interface/app/drugs/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP033");
		jo.put("userId", userId);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);
	}

}
