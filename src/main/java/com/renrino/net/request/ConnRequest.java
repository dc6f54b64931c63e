/*
 * Builds a message service request tagged "APP007" from a sender id, a receiver id and three int
 * codes for template, message and action type. All five values go into the "text" object
 * unchanged.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class ConnRequest extends Request {

	public ConnRequest(String sendUserId, String receiveUserId,
			int templateType, int msgType, int actionType) {
		super("http://www.app-server.example/app_interface/app/message/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP007");
		jo.put("sendUserId", sendUserId);
		jo.put("receiveUserId", receiveUserId);
		jo.put("templateType", templateType);
		jo.put("msgType", msgType);
		jo.put("actionType", actionType);
		addParameter("text", jo);

	}

}
