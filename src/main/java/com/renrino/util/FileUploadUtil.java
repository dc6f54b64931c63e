/*
 * Prepares an image for upload. It decodes the image scaled toward half the screen size with its
 * rotation adjusted, writes it as a JPEG at the root of external storage under a timestamp-based
 * name, and returns that file path.
 */
package com.renrino.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;

import com.renrino.RenrinoApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FileUploadUtil {
	
	public static String getPath(String path) {
		Bitmap bitmap = VolleyImageUtil.getScaledBitmapAjustRotate(path,
				ScreenUtils.getScreenWidth(RenrinoApp
						.getApplication()) / 2, ScreenUtils.getScreenHeight(RenrinoApp.getApplication()) / 2
				);
		String pathstr = Environment.getExternalStorageDirectory()+"/"+get20SeqNum()+".jpeg";
		ImageUtil.saveImage_jpeg(bitmap, pathstr);
		return pathstr;
	}

	/**
	 * 20位随机数，格式：yyyyMMddHHmmssSSS+3位随机数
	 * 
	 * @return
	 */
	public static String get20SeqNum() {
		// nextInt(900) + 100 always gives three digits (100 to 999), which are appended to the
		// 17-digit timestamp to make 20 characters.
		return getDateTimeSeq() + (new Random().nextInt(900) + 100);
	}

	/**
	 * 获取日期与时间， 格式：yyyyMMddHHmmssSSS
	 * 
	 * @return
	 */

	@SuppressLint("SimpleDateFormat")
	public static String getDateTimeSeq() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return format.format(new Date());
	}

}
