/*
 * Builds user-endpoint searches in two forms. APP046 carries the caller's userId, a fixed numeric
 * userType of 1, an isRelation flag, the keyword and the page index. APP015 sends only the keyword
 * and the page index. Each constructor builds its own JSON object and places it under "text".
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

public class SearchMyDoctorRequest extends Request {

    public SearchMyDoctorRequest(String userId, String keyword, boolean isRelation, int pageIndex){
        super("http://www.app-host.example/app_interface/app/user/service.do");
        JSONObject json = new JSONObject();
        json.put("msgId", "APP046");
        json.put("userId", userId);
        json.put("userType", 1);
        json.put("isRelation", isRelation);
        json.put("keyword", keyword);
        json.put("pageIndex", pageIndex);
        addParameter("text", json);
    }

    public SearchMyDoctorRequest(String userId, String keyword, int pageIndex){
        super("http://www.app-host.example/app_interface/app/user/service.do");
        JSONObject json = new JSONObject();
        json.put("msgId", "APP046");
        json.put("userId", userId);
        json.put("userType", 1);
        // Here isRelation is put as an explicit null, not omitted, while the first constructor
        // writes true or false.
        json.put("isRelation", null);
        json.put("keyword", keyword);
        json.put("pageIndex", pageIndex);
        addParameter("text", json);
    }
	
	/**
	 * Without a userId this form switches to msgId APP015. Its payload matches
	 * SearchDoctorRequest's, minus the expertBeilType key.
	 */
	public SearchMyDoctorRequest(String keyword, int pageIndex) {
		super("http://www.app-host.example/app_interface/app/user/service.do");
		JSONObject json = new JSONObject();
		json.put("msgId", "APP015");
        json.put("keyword", keyword);
		json.put("pageIndex", pageIndex);
		addParameter("text", json);
	}

}
