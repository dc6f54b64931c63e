/*
 * Two constructors build paged doctor lookups against the user service: one by hospital id under
 * "APP048" and one by disease name under "APP049".
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class DoctorRequest extends Request {

	public DoctorRequest(int hospId, int pageIndex) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP048");
		jo.put("hospId", hospId);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);

	}

	/**
	 * The overloads differ only in the type of the first parameter, so an int argument picks the
	 * hospital query and a String picks the disease-name query.
	 */
	public DoctorRequest(String diseaseName, int pageIndex) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP049");
		jo.put("diseaseName", diseaseName);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);

	}

}
