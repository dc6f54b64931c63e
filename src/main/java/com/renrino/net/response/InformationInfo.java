/*
 * Holds one news item, with every field, id included, kept as a string.
 */
package com.renrino.net.response;

public class InformationInfo {

    public String id;
    public String title;
    public String titleimage;
    public String newsurl;
    public String selectnum;
    public String createdate;
}
