/*
 * Starts the system camera, gallery picker and crop screens for a profile image, each with its own
 * request code, and turns the crop result into a JPEG file; the crop step's result Intent is what
 * setPicToView expects.
 */
package com.renrino.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像图片：拍照(22)、相册(11)、裁剪(33)
 */
public class GetImage {

    private static final int REQUEST_LOCAL = 11;
    private static final int REQUEST_CAMERA = 22;
    private static final int REQUEST_ZOOM = 33;

    /** 拍照，照片存到外部存储根目录的 tuoen.jpg */
    public static void getImageFromCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same fixed file is used every time, so each capture overwrites the previous one.
        File file = new File(Environment.getExternalStorageDirectory(), "tuoen.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** 从相册选取 */
    public static void getImageFromLocal(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_LOCAL);
    }

    /** 裁剪为正方形，结果在返回数据的 "data" 里 */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Asks the crop screen to return the 200 by 200 bitmap inside the result Intent rather
        // than writing a file.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_ZOOM);
    }

    /** 把裁剪后的图片保存成文件并返回，没有图片或保存失败时返回 null */
    public static File setPicToView(Activity activity, Intent data) {
        // data must be non-null; a missing extras bundle or bitmap yields null.
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        Bitmap photo = extras.getParcelable("data");
        if (photo == null) {
            return null;
        }
        // The file is named from FileUploadUtil.get20SeqNum() in the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), FileUploadUtil.get20SeqNum() + ".jpg");
        return ImageUtil.saveImage_jpeg(photo, file.getAbsolutePath()) ? file : null;
    }
}
