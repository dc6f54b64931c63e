/*
 * Builds the APP005 app-endpoint request that sets a new password for a mobile number.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.MD5;

/**
 * 重置密码
 */
public class UpdatePasswordRequest extends Request {

    public UpdatePasswordRequest(String mobile, final String password, int userType) {
        super("http://www.app-host.example/app_interface/app/service.do");

        JSONObject json = new JSONObject();
        json.put("msgId", "APP005");
        json.put("mobile", mobile);
        // The password goes through MD5.getMD5. userType is written as a number, whereas
        // VerifiCodeCheckedRequest sends it as the string "1".
        json.put("password", MD5.getMD5(password));
        json.put("userType", userType);

        addParameter("text", json);
    }
}
