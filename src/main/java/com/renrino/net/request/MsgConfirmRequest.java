/*
 * Builds a message service request tagged "APP008" that carries userMsgId, receiveUserId and
 * actionType as strings.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.DataUtils;

public class MsgConfirmRequest extends Request {

	public MsgConfirmRequest(String userMsgId, String receiveUserId,
			String isConfirm, String actionType) {
		super("http://www.app-server.example/app_interface/app/message/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP008");
		jo.put("userMsgId", userMsgId);
		jo.put("receiveUserId", receiveUserId);
		// isConfirm is left out when DataUtils.isStrNull(isConfirm) is true; otherwise
		// Boolean.parseBoolean turns "true" into true and any other text into false.
		if (!DataUtils.isStrNull(isConfirm))
			jo.put("isConfirm", Boolean.parseBoolean(isConfirm));
		jo.put("actionType", actionType);
		addParameter("text", jo);
	}
}
