// Replacement for FishBun 0.x's Define (stubs/): the album's request code and the result extra holding the picked paths.
package com.sangcomz.fishbun.define;

public class Define {
    public static final int ALBUM_REQUEST_CODE = 27;
    public static final String INTENT_PATH = "intent_path";
}
