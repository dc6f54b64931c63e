/*
 * Image helpers for fitting chat image sizes to the screen and writing bitmaps as JPEG files.
 */
package com.renrino.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.renrino.chat.ImageInfo;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * 聊天图片的显示尺寸：保持宽高比，不超过屏幕宽度的一半、高度的三分之一
     */
    public static ImageInfo getImageInfo(Context context, ImageInfo raw) {
        // Width is scaled first, then height, keeping the ratio and never enlarging: on a
        // 1080x1920 screen the limits are 540x640, so 2000x1000 becomes 540x270 and 500x2000
        // becomes 160x640.
        int maxW = ScreenUtils.getScreenWidth(context) / 2;
        int maxH = ScreenUtils.getScreenHeight(context) / 3;
        int w = raw.w;
        int h = raw.h;
        if (w > maxW) {
            h = h * maxW / w;
            w = maxW;
        }
        if (h > maxH) {
            w = w * maxH / h;
            h = maxH;
        }
        return new ImageInfo(w, h);
    }

    /** 把图片按 JPEG 保存到 path，成功返回 true */
    public static boolean saveImage_jpeg(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 90; an unopenable path throws FileNotFoundException, which lands in the
            // catch and returns false, and the stream is closed either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
