/*
 * Validates user input: an 18-character ID number by shape, embedded birth date and weighted check
 * character, and an email address by pattern.
 */
package com.renrino.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class CheckUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 18 位身份证号：17 位数字加校验位（数字或 X），第 7 到 14 位是有效的出生日期
     */
    public static boolean checkIDCard(String idCard) {
        if (idCard == null || !Pattern.matches("\\d{17}[0-9Xx]", idCard)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted digit sum mod 11 indexes ID_CHECK_CODES: a sum of 23 gives index 1, so the
        // last character must be '0'; a lowercase x also passes.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static boolean checkEmail(String email) {
        return email != null && Pattern.matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", email);
    }
}
