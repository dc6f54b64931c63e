package com.renrino.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSiganatureUtils {

    /** 签名：data + appId + appSecret + timestamp 的 SHA-1，小写十六进制 */
    public static String createSiganature(String data, String appId, String appSecret, long timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((data + appId + appSecret + timestamp).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
