/*
 * Holds one help message: title, content, sender name and picture, date and ids.
 */
package com.renrino.net.response;

public class HelpMsg {

    public String content;
    public String createdate;
    public int id;
    public String name;
    public String siid;
    public String title;
    public String txpic;
}
