/*
 * Holds one hospital's id, names, area id string and logo string; Area nests a list of these.
 */
package com.renrino.net.response;

public class Hospital {

    public int id;
    public String hospitalname;
    public String fullname;
    public String areaid;
    public String hospitallogo;
}
