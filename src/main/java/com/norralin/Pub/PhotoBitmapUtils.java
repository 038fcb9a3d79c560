/*
 * Straightens a camera photo by its EXIF orientation, downsamples it to at most MAX_SIDE on its
 * longest side, and overwrites the original file with a JPEG of the given quality.
 */
package com.norralin.Pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

//拍照图片处理
public class PhotoBitmapUtils {

	private static final int MAX_SIDE = 1600;		//解码后最长边上限，防止内存溢出

	/**
	 * 按EXIF方向把照片转正，以quality压缩写回原文件，并返回转正后的图片；无法解码时返回null
	 */
	public static Bitmap amendRotatePhoto(String path, Context context, int quality) {
		// Stays 0 when EXIF cannot be read or holds any other orientation value, mirrored ones
		// included.
		int degree = 0;
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) { degree = 90; }
			else if (o == ExifInterface.ORIENTATION_ROTATE_180) { degree = 180; }
			else if (o == ExifInterface.ORIENTATION_ROTATE_270) { degree = 270; }
		} catch (IOException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the image size without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size until the longest side fits. For a 4000×3000 image, 4000 and
		// then 2000 exceed 1600, so sample becomes 4 and decoding yields about 1000×750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) { sample *= 2; }
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// An undecodable file returns null and is left untouched.
		if (bitmap == null) { return null; }

		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can return the same instance, so the source is recycled only when a new
			// bitmap was made.
			if (rotated != bitmap) { bitmap.recycle(); }
			bitmap = rotated;
		}

		FileOutputStream out = null;
		try {
			// Overwrites the original. The rewritten JPEG has no EXIF orientation, so viewers will
			// not rotate it a second time.
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (out != null) { out.close(); } } catch (IOException e) { }
		}
		// Returned even if writing the file failed.
		return bitmap;
	}
}
