/*
 * Builds the APP052 seekHelp request with an id, an int type and LoginUtil.userInfo.id. That id is
 * read during construction, so userInfo must be non-null then.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class YizhenRequest extends Request {
    public YizhenRequest(int id, int type) {
        super("http://www.app-host.example/app_interface/app/seekHelp/service.do");
        JSONObject json = new JSONObject();
        json.put("msgId", "APP052");
        json.put("type", type);
        json.put("id", id);
        json.put("userId", LoginUtil.userInfo.id);
        addParameter("text", json);
    }
}
