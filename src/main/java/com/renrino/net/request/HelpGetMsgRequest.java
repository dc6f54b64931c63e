/*
 * Builds a paged seek-help request tagged "APP079" for the given siId; the caller supplies
 * pageIndex, and no user id is added.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class HelpGetMsgRequest extends Request {

	public HelpGetMsgRequest(int siId, int pageIndex) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP079");
		jo.put("siId", siId);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);

	}

}
