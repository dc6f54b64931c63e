/*
 * Builds a user-service request whose single "text" parameter is a fastjson object tagged
 * "APP064". The object carries the given user id, doctor id, type, hospital name, start date, file
 * address list and remark, each unchanged.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

import java.util.List;

public class AddCaseRequest extends Request {

	public AddCaseRequest(String userId, String doctorId, int type,
			String hospName, String startDate, List<String> fileAddr,
			String remark) {
		super("http://www.app-server.example/app_interface/app/user/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP064");
		jo.put("userId", userId);
		jo.put("doctorId", doctorId);
		jo.put("type", type);
		jo.put("hospName", hospName);
		jo.put("startDate", startDate);
		// The fileAddr list is stored as a list value, so fastjson writes it as a JSON array.
		jo.put("fileAddr", fileAddr);
		jo.put("remark", remark);
		addParameter("text", jo);

	}

}
