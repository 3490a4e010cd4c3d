package com.jalveno.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture file to a fixed size and writes it out as JPEG; fromFile and toFile may be the
 * same path.
 */
public class CompressPic {

	/**
	 * @param fromFile 源图片路径
	 * @param toFile   输出图片路径
	 * @param width    输出宽度(px)
	 * @param height   输出高度(px)
	 * @param quality  JPEG质量 0-100
	 */
	public static void transImage(String fromFile, String toFile, int width, int height, int quality) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
			// Scaled to exactly width×height, so the aspect ratio is not kept, e.g. 4000×3000 to
			// 800×800 squashes it.
			Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// The source is fully decoded before the output stream opens, so writing over it is safe.
			FileOutputStream out = new FileOutputStream(toFile);
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
			// Both bitmaps are recycled only after the JPEG is written.
			bitmap.recycle();
			resizeBitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
