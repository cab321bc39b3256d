package com.garveto.core;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

public class WxShareUtil {

	/**
	 * JPEG bytes of the bitmap (WeChat wants thumbnails under 32 KB); null if it cannot be
	 * encoded. The bitmap is recycled afterwards when needRecycle is true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		boolean ok = bmp.compress(CompressFormat.JPEG, 85, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return ok ? output.toByteArray() : null;
	}
}
