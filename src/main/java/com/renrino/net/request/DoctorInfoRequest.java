/*
 * Builds a user-service request tagged "APP040" whose text object holds just the int expertId
 * given to the constructor.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class DoctorInfoRequest extends Request {

    /**
     * @param expertId 专家 ID
     */
	public DoctorInfoRequest(int expertId) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP040");
		jo.put("expertId", expertId);
		addParameter("text", jo);
	}
}
