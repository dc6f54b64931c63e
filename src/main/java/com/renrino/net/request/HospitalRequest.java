/*
 * Builds a general-service request tagged "APP017" for one area id. isPage and pageIndex are both
 * sent as given, so pageIndex is included even when isPage is false.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 获取医院数据
 * 
 */
public class HospitalRequest extends Request {

	public HospitalRequest(int areaId, boolean isPage, int pageIndex) {
		super("http://www.app-server.example/app_interface/app/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP017");
		jo.put("areaId", areaId);
		jo.put("isPage", isPage);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);
	}

}
