/*
 * Wraps one Hyphenate EMMessage for a chat list, with optional image details and URL for image
 * messages. The message-only constructor leaves both null. The constants name six row kinds: left
 * or right text and image, plus right-side image and text still sending.
 */
package com.renrino.chat;

import com.hyphenate.chat.EMMessage;

public class Chat {
    public EMMessage emMessage;
    public ImageInfo imageInfo;
    public String imageurl;


    public final static int TEXT_LEFT = 1;
    public final static int TEXT_RIGHT = 2;
    public final static int IMAGE_LEFT = 3;
    public final static int IMAGE_RIGHT = 4;
    public final static int IMAGE_RIGHT_SENDING = 5;
    public final static int TEXT_RIGHT_SENDING = 6;


    public Chat(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public Chat(EMMessage emMessage,ImageInfo imageInfo,String imageurl) {
        this.emMessage = emMessage;
        this.imageInfo = imageInfo;
        this.imageurl = imageurl;
    }

}
