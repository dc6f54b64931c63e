/*
 * Holds one disease record: its numeric id and its name.
 */
package com.renrino.net.response;

public class Disease {

    public int id;
    public String diseasename;
}
