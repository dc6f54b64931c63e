/*
 * Builds a seek-help request tagged "APP055" that combines the caller's fields with the user id
 * read from the static LoginUtil.userInfo. Everything is wrapped as the single "text" parameter.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.util.LoginUtil;

import java.util.ArrayList;
import java.util.List;

public class AddNeedHelpInfoRequest extends Request {

	public AddNeedHelpInfoRequest(int seekType, String title, String content,
			String address, List<String> beillPic, String contact,
			String contactMobile) {
		super(
				"http://www.app-server.example/app_interface/app/seekHelp/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP055");
		jo.put("userId", LoginUtil.userInfo.id);
		jo.put("seekType", seekType);
		jo.put("title", title);
		jo.put("content", content);
		jo.put("address", address);
		// The beillPic list is sent under the key "beIllPic", with a capital I.
		jo.put("beIllPic", beillPic);
		// idCardPic has no constructor parameter; it is always a one-element list holding an empty
		// string.
		List<String> ids = new ArrayList<String>();
		ids.add("");
		jo.put("idCardPic", ids);
		jo.put("contact", contact);
		jo.put("contactMobile", contactMobile);
		addParameter("text", jo);
	}
}
