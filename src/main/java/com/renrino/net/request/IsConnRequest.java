/*
 * Builds a user-service request tagged "APP020" carrying the given patient id and doctor id
 * strings unchanged in the text object.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class IsConnRequest extends Request {

	public IsConnRequest(String patientId, String doctorId) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP020");
		jo.put("patientId", patientId);
		jo.put("doctorId", doctorId);
		addParameter("text", jo);

	}

}
