/*
 * Holds one case entry: type, remark, doctor, hospital, start date and file address strings; being
 * Serializable, any field added later must be serializable too.
 */
package com.renrino.net.response;

import java.io.Serializable;
import java.util.List;

public class Case implements Serializable {

    public int type;
    public String remark;
    public int doctorid;
    public String doctorname;
    public String startdate;
    public String hospname;
    public int id;
    public List<String> fileaddr;
}
