/*
 * Builds the APP067 forum listing request. Unlike the other forum requests here, it carries no
 * user id, only forumGroup, type, the diseases filter string and a page index.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class TieziListRequest extends Request{

	public TieziListRequest(int forumGroup,int type,String diseases,int pageIndex) {
		super("http://www.app-host.example/app_interface/app/forum/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP067");
		json.put("forumGroup", forumGroup);
		json.put("type", type);
		json.put("diseases", diseases);
		json.put("pageIndex", pageIndex);
		addParameter("text", json);
	}
}
