/*
 * Builds the APP058 seekHelp request, sending the int argument under the key siId together with
 * LoginUtil.userInfo.id.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class TiGongHelpRequest extends Request{
	
	public TiGongHelpRequest(int id) {
		super("http://www.app-host.example/app_interface/app/seekHelp/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP058");
		json.put("siId", id);
		// LoginUtil.userInfo must be set before construction, because a null value fails on this
		// line.
		json.put("userId", LoginUtil.userInfo.id);
		addParameter("text", json);
	}

}
