/*
 * Builds the APP039 news-endpoint request with a newsId and a userId, both passed in by the caller
 * rather than read from LoginUtil.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class UpdateReadersRequest extends Request{

	public UpdateReadersRequest(String newsId, String userId) {
		super("http://www.app-host.example/app_interface/app/news/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP039");
		json.put("newsId", newsId);
		json.put("userId", userId);
		addParameter("text", json);
	}

}
