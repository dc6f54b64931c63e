// Replacement for Hyphenate's EMImageMessageBody (stubs/): an image file; with no chat server both URLs are the local path.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * Gives the local path, whereas Hyphenate gives the URL of the uploaded file.
     */
    public String getRemoteUrl() {
        return localUrl;
    }
}
