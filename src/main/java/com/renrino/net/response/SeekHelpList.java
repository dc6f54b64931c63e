/*
 * One help list entry; each parser fills only the fields it reads.
 */
package com.renrino.net.response;

public class SeekHelpList {
    public int id;
    public String title;
    public String url;
    public int type;

}
