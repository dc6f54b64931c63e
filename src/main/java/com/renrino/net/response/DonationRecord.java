/*
 * Holds one donation record's name, mobile number and ID card number as strings.
 */
package com.renrino.net.response;

public class DonationRecord {

    public String idcard;
    public String mobile;
    public String name;
}
