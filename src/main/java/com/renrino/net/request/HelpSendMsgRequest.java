/*
 * Builds a seek-help request tagged "APP078" that sends content for the given siId. The sender id
 * is taken from the static LoginUtil.userInfo, which must be set first.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class HelpSendMsgRequest extends Request {

	public HelpSendMsgRequest(int siId, String content) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP078");
		jo.put("siId", siId);
		jo.put("userId", LoginUtil.userInfo.id);
		jo.put("content", content);
		addParameter("text", jo);
	}
}
