/*
 * Builds the APP068 forum request for one item by id and page. It adds LoginUtil.userInfo.id,
 * which must be non-null when the constructor runs.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class TieziDetailRequest extends Request{

	public TieziDetailRequest(int id,int pageIndex) {
		super("http://www.app-host.example/app_interface/app/forum/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP068");
		json.put("id", id);
		json.put("userId", LoginUtil.userInfo.id);
		json.put("pageIndex", pageIndex);
		addParameter("text", json);
	}
}
