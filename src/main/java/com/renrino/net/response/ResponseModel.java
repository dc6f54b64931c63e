/*
 * Base for response parsers: each subclass turns a response JSONObject into its model.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;

public abstract class ResponseModel<T> {

    public abstract T getModel(JSONObject jsonStr);
}
