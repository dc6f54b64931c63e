/*
 * Holds one area record and the list of hospitals belonging to it.
 */
package com.renrino.net.response;

import java.util.List;

public class Area {

    public String fullname;
    public String name;
    public int id;
    public List<Hospital> hospitallist;
}
