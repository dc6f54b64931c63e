/*
 * Builds the registration payload for the app endpoint in one of two shapes, each a JSON object
 * with msgId APP001 placed under the "text" parameter. The first constructor always writes radius
 * and location. The second adds the workunit, hospId, deptPhone and doctorCode fields, and leaves
 * out location, regOption and radius when they are zero or empty.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.util.DataUtils;
import com.renrino.util.MD5;

/**
 * 注册
 */
public class RegisterRequest extends Request {

	public RegisterRequest(String nickName, String password,
			String mobile, String name, final String regOption, int radius, double longitude,
			double latitude) {
		super("http://www.app-host.example/app_interface/app/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP001");
		// userType goes out as a string here, converted from the constant with String.valueOf.
		json.put("userType", String.valueOf(TuoenRequestUtils.RequestIndex.USER_TYPE_HZ));
		// The password goes through MD5.getMD5 before it enters the payload, so the server gets
		// that function's output rather than the raw argument.
		json.put("password", MD5.getMD5(password));
		json.put("nickName", nickName);
		json.put("mobile", mobile);
		json.put("name", name);
		json.put("regOption", regOption);

			// These three keys are written without a check, so a zero radius or zero coordinates
			// still appear. This constructor takes longitude before latitude, the reverse of the
			// other constructor's lat, lon order.
			json.put("radius", radius);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
		
		// 设置参数
		addParameter("text", json);
	}

	public RegisterRequest(String nickName, String password,
			String mobile, String name, String workunit, String hospId,
			String deptPhone, String doctorCode, float lat, float lon, String regOption,
			int radius) {
		super("http://www.app-host.example/app_interface/app/service.do");

		JSONObject json = new JSONObject();
		json.put("msgId", "APP001");
		json.put("userType", String.valueOf(TuoenRequestUtils.RequestIndex.USER_TYPE_YS));
		json.put("password", MD5.getMD5(password));
		json.put("nickName", nickName);
		json.put("mobile", mobile);
		json.put("name", name);
		json.put("workunit", workunit);
		json.put("hospId", hospId);
		json.put("deptPhone", deptPhone);
		json.put("doctorCode", doctorCode);
		// A zero coordinate is left out because 0.0f and -0.0f both compare equal to 0. For
		// example, lat = 0 drops the latitude key, while lat = 31.2f writes it.
		if(lat != 0) {
			json.put("latitude", lat);
		}
		if(lon != 0) {
			json.put("longitude", lon);
		}
		if(!DataUtils.isStrNull(regOption)) {
			json.put("regOption", regOption);
		}
		if(radius != 0) {
			json.put("radius", radius);
		}

		// 设置参数
		addParameter("text", json);
	}
}
