/*
 * Describes one HTTP call for an INetWork: the target URL, the GET or POST method, and a set of
 * body parameters built up through addParameter.
 */
package com.renrino.net;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.renrino.util.LogUtil;

import java.io.File;

public class Request {
	private String url;
	private Type type;
	private RequestParams parameters;
	// 是否加密，默认为true
	private boolean isDes = true;

	/**
	 * Parameters start empty, and callers add them one at a time before the request is sent.
	 */
	public Request(Type type, String url) {
		this.type = type;
		this.url = url;
		parameters = new RequestParams();
	}

	/**
	 * The single-argument form defaults to POST, like buildRequestPost in TuoenRequestUtils.
	 */
	public Request(String url) {
		this.type = Type.POST;
		this.url = url;
		parameters = new RequestParams();
	}

    public void addParameter(String key, String value) {
        LogUtil.i(key + " = " + value);
        parameters.addBodyParameter(key, value);
    }
    /**
     * The JSON object is sent as its serialized text, so the server receives a single string
     * field.
     */
    public void addParameter(String key, JSONObject value) {
		LogUtil.i(key + " = " + value);
		parameters.addBodyParameter(key, value.toString());
	}

	public void addParameter(String key, File value) {
		LogUtil.i(key + " = " + value.getPath());
		parameters.addBodyParameter(key, value);
	}

	public Type getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Logs the URL on every call; XUtilNetWork calls it once for each send.
	 */
	public RequestParams getParams() {
		LogUtil.i("url: " + url);
		return parameters;
	}

	public enum Type {
		POST, GET
	}

	public boolean isDes() {
		return isDes;
	}

	public void setDes(boolean isDes) {
		this.isDes = isDes;
	}

}
