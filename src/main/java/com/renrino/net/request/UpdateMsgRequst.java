/*
 * Builds the APP010 message-endpoint request, which applies one type value to a list of message
 * ids for a user. The list is serialized into the JSON as an array.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

import java.util.ArrayList;

/**
 * 消息 阅读 收藏
 */
public class UpdateMsgRequst extends Request
{

	public UpdateMsgRequst(ArrayList<String> ids, String userId, String type){
		super("http://www.app-host.example/app_interface/app/message/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP010");
		json.put("userId", userId);
		json.put("ids", ids);
		json.put("type", type);

		addParameter("text", json);
	}
}
