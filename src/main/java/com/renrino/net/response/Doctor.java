/*
 * Holds summary fields for one doctor: id, name, picture, work unit and disease.
 */
package com.renrino.net.response;

public class Doctor {

    public String disease;
    public String txpic;
    public int id;
    public String name;
    public String workunit;
}
