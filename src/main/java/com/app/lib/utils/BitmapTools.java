package com.app.lib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * 位图工具
 */
public class BitmapTools {

    /** Decodes a drawable resource at its own size (no density scaling). */
    public static Bitmap getBitmap(Resources res, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        return BitmapFactory.decodeResource(res, resId, opt);
    }

    public static Bitmap createScaledBitmap(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /** Draws the view, at its laid-out size, into a new bitmap (a screenshot of it). */
    public static Bitmap convertViewToBitmap(View view) {
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }
}
