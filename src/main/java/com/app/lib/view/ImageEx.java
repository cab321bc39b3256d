package com.app.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.lib.CustomizeApplication;
import com.app.lib.R;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * ImageView with a scale mode for RelayoutTool (attr scole: 1 by height, 2 by width, else both)
 * and URL loading through the app's FinalBitmap.
 */
public class ImageEx extends ImageView {

    private int scole;

    public ImageEx(Context context) {
        super(context);
    }

    public ImageEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewEx);
        scole = a.getInt(R.styleable.ViewEx_scole, 0);
        a.recycle();
    }

    public int getScole() {
        return scole;
    }

    /** 图片原始宽度，无图片时为 0 */
    public int getW() {
        Drawable d = getDrawable();
        return d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
    }

    /** 图片原始高度，无图片时为 0 */
    public int getH() {
        Drawable d = getDrawable();
        return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
    }

    /**
     * Loads url, showing loadingBitmap meanwhile; the config, holding the url and whether the load
     * succeeded, stays in the view's tag.
     */
    public void setUrl(String url, Bitmap loadingBitmap) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingBitmap(loadingBitmap);
        CustomizeApplication.getInstance().getfBitmap().display(this, url, config);
    }
}
