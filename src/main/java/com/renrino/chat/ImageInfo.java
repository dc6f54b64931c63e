/*
 * Holds a width and height pair, stored as JSON on chat messages.
 */
package com.renrino.chat;

public class ImageInfo {
    public int w;
    public int h;

    public ImageInfo() {

    }

    public ImageInfo(int w, int h) {
        this.w = w;
        this.h = h;
    }
}
