/*
 * Decodes a raw image resource into a Bitmap, either at full size or downsampled by eight, closing
 * the resource stream afterwards.
 */
package com.bravidor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A sample size of 0 is treated like 1, so the image decodes at full size.
		opt.inSampleSize = 0;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap btp = BitmapFactory.decodeStream(is, null, opt);
		close(is);
		return btp;
	}

	public static Bitmap readBitmap1(Context mContext, int resId) {
		BitmapFactory.Options options;
		Bitmap btp;

		InputStream is = mContext.getResources().openRawResource(resId);
		options = new BitmapFactory.Options();
		// the pixels are decoded, at an eighth of the size
		options.inJustDecodeBounds = false;

		// For example, an 800 × 600 image decodes as 100 × 75, a sixty-fourth of the pixels.
		options.inSampleSize = 8;
		btp = BitmapFactory.decodeStream(is, null, options);
		close(is);

		return btp;
	}

	/**
	 * A failing close is printed rather than thrown, so the decoded bitmap is still returned.
	 */
	private static void close(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
