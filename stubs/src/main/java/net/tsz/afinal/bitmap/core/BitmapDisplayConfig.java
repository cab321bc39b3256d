package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

/**
 * Stand-in for afinal's display settings of one image: its placeholders, and the url and result of
 * its last load.
 */
public class BitmapDisplayConfig {
    private Bitmap loadingBitmap;
    private Bitmap loadfailBitmap;
    private String url;
    private boolean loadSuccess;

    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }

    public Bitmap getLoadfailBitmap() {
        return loadfailBitmap;
    }

    public void setLoadfailBitmap(Bitmap loadfailBitmap) {
        this.loadfailBitmap = loadfailBitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }
}
