// Replacement for FishBun 0.x's FishBun (stubs/): the builder that starts AlbumActivity for result Define.ALBUM_REQUEST_CODE.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.define.Define;

public class FishBun {
    private final Activity activity;
    private int pickerCount = 1;
    private String limitText;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBun setPickerCount(int count) {
        this.pickerCount = count;
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        this.limitText = text;
        return this;
    }

    /** The stand-in album has no camera tile, so this is accepted and ignored. */
    public FishBun setCamera(boolean camera) {
        return this;
    }

    public void startAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(AlbumActivity.EXTRA_PICKER_COUNT, pickerCount);
        intent.putExtra(AlbumActivity.EXTRA_LIMIT_TEXT, limitText);
        activity.startActivityForResult(intent, Define.ALBUM_REQUEST_CODE);
    }
}
