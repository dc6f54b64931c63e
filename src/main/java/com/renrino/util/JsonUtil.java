/*
 * Thin wrappers that serialise objects to JSON and parse JSON into a given class with fastjson.
 */
package com.renrino.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
