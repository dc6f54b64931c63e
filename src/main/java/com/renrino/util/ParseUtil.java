/*
 * Looks up a province's cities in a bundled JSON file whose top-level object maps province names
 * to arrays of city names; the whole file is read and parsed again on every call.
 */
package com.renrino.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renrino.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地省市数据（res/raw/province_city.json）
 */
public class ParseUtil {

    /** 省份下的城市，省份不在数据里时为空数组 */
    public static String[] getCity(Context context, String provinceName) {
        InputStream in = context.getResources().openRawResource(R.raw.province_city);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONArray cities = JSON.parseObject(out.toString("UTF-8")).getJSONArray(provinceName);
            // An unknown province or a read failure both give an empty array rather than null, and
            // the stream is closed in finally.
            return cities == null ? new String[0] : cities.toArray(new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
