/*
 * String key constants; hx_username names the preference that holds the logged-in username.
 */
package com.renrino;

public interface Contants {
    public static final String hx_username = "hx_username";
    public static final String hxstate = "hxstate";
}
