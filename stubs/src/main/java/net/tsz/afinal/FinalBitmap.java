package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Stand-in for afinal's image loader: loads a URL off the main thread into an ImageView (or a
 * view's background), through a disk cache. TODO(afinal helper)
 */
public class FinalBitmap {

    public static FinalBitmap create(Context ctx) {
        throw new UnsupportedOperationException("TODO");
    }

    public FinalBitmap configLoadingImage(Bitmap bitmap) {
        throw new UnsupportedOperationException("TODO");
    }

    public FinalBitmap configLoadfailImage(Bitmap bitmap) {
        throw new UnsupportedOperationException("TODO");
    }

    public void display(View imageView, String uri) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Records the url and the result in config, and leaves config in the view's tag. */
    public void display(View imageView, String uri, BitmapDisplayConfig config) {
        throw new UnsupportedOperationException("TODO");
    }

    /** The bytes cached under key, or null. */
    public byte[] getDateFromDiskCache(String key) {
        throw new UnsupportedOperationException("TODO");
    }

    public void addDateToDiskCache(String key, byte[] data) {
        throw new UnsupportedOperationException("TODO");
    }
}
