/*
 * Shared constants: view mode strings, the server base for all request paths, and the current role
 * id set at runtime.
 */
package com.renrino.http;

public class GLOBAL {

    public static final String EDIT = "EDIT";
    public static final String READ = "READ";
    public static final String APPLY = "APPLY";

    public static final String SERVER = "http://203.0.113.10";

    public static int ROLE_ID;

    //    1-患者，2-医生
    public static final int ROLE_PATIENT = 1;
    public static final int ROLE_DOCTOR = 2;

}
