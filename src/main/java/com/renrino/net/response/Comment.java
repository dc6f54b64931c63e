/*
 * Holds a comment's name, picture and content; the constructor takes the picture second, before
 * the content.
 */
package com.renrino.net.response;

public class Comment {
    public String name;
    public String content;
    public String txpic;

    public Comment(String name, String txpic, String content) {
        this.name = name;
        this.txpic = txpic;
        this.content = content;
    }
}
