/*
 * Builds the APP062 seekHelp request that pairs an expertId with the id from LoginUtil.userInfo.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class ShenqingHLARequest extends Request{

	public ShenqingHLARequest(int expertId) {
		super("http://www.app-host.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP062");
		jo.put("expertId", expertId);
		// Throws NullPointerException during construction if LoginUtil.userInfo is still null.
		jo.put("userId", LoginUtil.userInfo.id);
		addParameter("text", jo);
	}
}
