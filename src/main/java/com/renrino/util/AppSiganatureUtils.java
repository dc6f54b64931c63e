package com.renrino.util;

public class AppSiganatureUtils {

    /** 签名：data + appId + appSecret + timestamp 的 MD5，小写十六进制 */
    public static String createSiganature(String data, String appId, String appSecret, long timestamp) {
        // Order matters: swapping any two parts changes the digest. The timestamp is appended as
        // decimal digits.
        return MD5.getMD5(data + appId + appSecret + timestamp);
    }
}
