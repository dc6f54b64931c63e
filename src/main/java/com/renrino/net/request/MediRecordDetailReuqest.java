/*
 * Builds a drug service request tagged "APP037" whose text object holds only the given id, which
 * stays a string.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class MediRecordDetailReuqest extends Request {

	public MediRecordDetailReuqest(String id) {
		super("http://www.app-server.example/app_interface/app/drugs/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP037");
		jo.put("id", id);
		addParameter("text", jo);
	}

}
