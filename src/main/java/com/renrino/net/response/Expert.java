/*
 * Holds the full profile of one expert as strings plus a numeric id; it is Serializable, and
 * SearchHLAYiShengResponse fills lists of it through Gson by matching field names.
 */
package com.renrino.net.response;

import java.io.Serializable;

public class Expert implements Serializable{

    public String disease;
    public String txpic;
    public String workunit;
    public String name;
    public int id;
    public String brief;
    public String curetime;
    public String department;
    public String deptphone;
    public String diseasedesc;
    public String doctorcode;
    public String expertbeiltype;
    public String title;
}
