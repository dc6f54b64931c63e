/*
 * Builds a seek-help request tagged "APP056" for the first page only.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class MyHelpListInfoRequest extends Request {

	public MyHelpListInfoRequest(boolean isFromMe) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");

		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP056");
		jo.put("pageIndex", 1);
		// When isFromMe is false, userInfo is not read and the request carries only msgId and
		// pageIndex.
		if (isFromMe)
			jo.put("userId", LoginUtil.userInfo.id);
		addParameter("text", jo);
	}

}
