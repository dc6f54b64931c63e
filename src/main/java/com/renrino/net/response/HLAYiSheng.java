/*
 * Holds summary fields of one HLAYiSheng entry: id, name, work unit and picture.
 */
package com.renrino.net.response;

public class HLAYiSheng {

    public int id;
    public String name;
    public String workunit;
    public String txpic;

}
