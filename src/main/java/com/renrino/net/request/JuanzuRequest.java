/*
 * Builds a seek-help request tagged "APP054" from ten caller values, copied unchanged into the
 * text object together with the user id from LoginUtil.userInfo.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class JuanzuRequest extends Request {

	public JuanzuRequest(int type, int diType, String companyName,
			String title, String content, String diseases, String address,
			int count, String startDate, String endDate) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP054");
		// userInfo is read at construction, so a null value throws NullPointerException before the
		// remaining fields are set.
		jo.put("userId", LoginUtil.userInfo.id);
		jo.put("type", type);
		jo.put("diType", diType);
		jo.put("companyName", companyName);
		jo.put("title", title);
		jo.put("content", content);
		jo.put("diseases", diseases);
		jo.put("address", address);
		jo.put("count", count);
		// startDate and endDate are strings put as given; this class checks neither their format
		// nor their order.
		jo.put("startDate", startDate);
		jo.put("endDate", endDate);
		addParameter("text", jo);
	}
}
