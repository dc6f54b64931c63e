/*
 * Builds a paged seek-help request tagged "APP063" for the given id and page.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class HuaMCRequest extends Request {

	public HuaMCRequest(int id, int pageIndex) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP063");
		// The id parameter is sent under the key "diId", not "id".
		jo.put("diId", id);
		jo.put("pageIndex", pageIndex);
		addParameter("text", jo);
	}
}
