/*
 * Builds a general-service request whose text object holds only the message id "APP014" and no
 * further fields.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class DiseaseRequest2 extends Request {

	public DiseaseRequest2() {
		super("http://www.app-server.example/app_interface/app/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP014");
		addParameter("text", jo);

	}

}
