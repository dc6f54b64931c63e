/*
 * Three constructors build the same "APP016" region lookup against the general service. They
 * differ only in which ids they include and in whether getHospital is fixed to false or chosen by
 * the caller.
 */
package com.renrino.net.request;

import com.alibaba.fastjson.JSONObject;
import com.renrino.net.Request;

/**
 * 获取地区数据
 *
 */
public class AreaRequest extends Request {

    /**
     * 获取省数据
     */
	public AreaRequest() {
		super("http://www.app-server.example/app_interface/app/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP016");
		jo.put("getHospital", false);
		addParameter("text", jo);

	}

    /**
     * 获取市数据
     */
	public AreaRequest(int priovinceId) {
		super("http://www.app-server.example/app_interface/app/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP016");
		// The key is spelled "priovinceId", exactly as the parameter is.
		jo.put("priovinceId", priovinceId);
		jo.put("getHospital", false);
		addParameter("text", jo);
	}

    /**
     * 获取区，医院数据
     */
	public AreaRequest(int priovinceId, int cityId, boolean getHospital) {
		super("http://www.app-server.example/app_interface/app/service.do");
		JSONObject jo = new JSONObject();
		jo.put("msgId", "APP016");
		// A province id of -1 leaves the key out, so AreaRequest(-1, 5, true) sends only msgId,
		// cityId 5 and getHospital true.
		if (priovinceId != -1)
			jo.put("priovinceId", priovinceId);
		jo.put("cityId", cityId);
		jo.put("getHospital", getHospital);
		addParameter("text", jo);
	}
}
