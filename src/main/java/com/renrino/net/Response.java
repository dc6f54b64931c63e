/*
 * Wraps the parsed JSON body of a server reply and gives typed reads of its top-level fields. It
 * can also create a ResponseModel reflectively from a class name. XUtilNetWork builds it from the
 * raw reply text, and callers then read fields by key.
 */
package com.renrino.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrino.net.response.ResponseModel;
import com.renrino.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.List;

public class Response {

	/**
	 * Must be non-null, because every accessor reads from it directly.
	 */
	private final JSONObject resultObj;

	public Response(JSONObject resultObj) {
		this.resultObj = resultObj;
	}

	public JSONObject getResultObj() {
		return resultObj;
	}

	public String getString(String key) {
		return resultObj.getString(key);
	}

	/**
	 * The primitive fastjson getters return 0 for a missing key, so a stored 0 cannot be told
	 * apart from an absent field; getString returns null instead.
	 */
	public int getInt(String key) {
		return resultObj.getIntValue(key);
	}

	public long getLong(String key) {
		return resultObj.getLongValue(key);
	}

	public float getFloat(String key) {
		return resultObj.getFloatValue(key);
	}

	public double getDouble(String key) {
		return resultObj.getDoubleValue(key);
	}

	public Object getObject(String key) {
		return resultObj.get(key);
	}

	public <T> T getObject(String key, Class<T> clz) {
		return resultObj.getObject(key, clz);
	}

	/**
	 * The field is read as text and then parsed again as an array of clz.
	 */
	public <T> List<T> getObjList(String key, Class<T> clz) {
		String text = resultObj.getString(key);
		return JSON.parseArray(text, clz);
	}

	public BigDecimal getBigDecimal(String key) {
		return resultObj.getBigDecimal(key);
	}

	public String toJSONStr() {
		return resultObj.toJSONString();
	}

	/**
	 * modelName must be a fully qualified class name with an accessible no-argument constructor.
	 * Each of the three caught failures is logged and yields null, while a class that is not a
	 * ResponseModel raises a ClassCastException that is not caught here.
	 */
	public ResponseModel reflexModel(String modelName) {
		ResponseModel model = null;
		// 创建对象
		try {
			Class<?> responseModel = Class.forName(modelName);
			model = (ResponseModel) responseModel.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			String str = sw.toString();
			LogUtil.i("反射printStackTrace   " + str);
		} catch (InstantiationException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			String str = sw.toString();
			LogUtil.i("反射printStackTrace   " + str);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			String str = sw.toString();
			LogUtil.i("反射printStackTrace   " + str);
		}
		return model;
	}

}
