/*
 * True for null or empty; a string of spaces counts as non-empty.
 */
package com.renrino.util;

public class DataUtils {

    /** null 或空字符串 */
    public static boolean isStrNull(String str) {
        return str == null || str.length() == 0;
    }
}
