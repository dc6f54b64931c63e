/*
 * Builds the APP059 seekHelp request for one siId, adding the id taken from LoginUtil.userInfo.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class SeekInfoRequest extends Request{

    public SeekInfoRequest(int siId) {
        super("http://www.app-host.example/app_interface/app/seekHelp/service.do");
        JSONObject json = new JSONObject();
        json.put("msgId", "APP059");
        json.put("siId", siId);
        // userInfo is read while the constructor runs, so it must be non-null at that point or a
        // NullPointerException is thrown.
        json.put("userId", LoginUtil.userInfo.id);
        addParameter("text", json);
    }

}
