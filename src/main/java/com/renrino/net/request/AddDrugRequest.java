/*
 * Builds a drug service request tagged "APP036". Contact, drug and address values are all passed
 * as strings and put into one fastjson object under the "text" parameter.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

public class AddDrugRequest extends Request {

	public AddDrugRequest(String contact, String contactPhone,
			String drugsName, String drugsNick, String sampleTo,
			String drugsNum, String prodPlace, String address, String street,
			String detailAddress) {
		super("http://www.app-server.example/app_interface/app/drugs/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP036");
		// The user id comes from the static LoginUtil.userInfo rather than from a parameter, so it
		// must be set before construction; a null userInfo throws NullPointerException here.
		jo.put("userId", LoginUtil.userInfo.id);
		jo.put("contact", contact);
		jo.put("contactPhone", contactPhone);
		jo.put("drugsName", drugsName);
		jo.put("drugsNick", drugsNick);
		jo.put("sampleTo", sampleTo);
		jo.put("drugsNum", drugsNum);
		jo.put("prodPlace", prodPlace);
		// remark has no constructor parameter and is always put as null.
		jo.put("remark", null);
		jo.put("address", address);
		jo.put("street", street);
		jo.put("detailAddress", detailAddress);
		addParameter("text", jo);

	}

}
