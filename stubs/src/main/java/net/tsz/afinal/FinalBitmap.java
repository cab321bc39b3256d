/*
 * Loads an image URL on the worker pool shared with FinalHttp, through a disk cache named by the
 * MD5 of the URL, and shows the result on the main thread only if the view's tag still holds the
 * same config. Unlike afinal, this stub has no memory cache and does not scale images to the
 * view's size: every display reads the disk or the network again and decodes the full image.
 */
package net.tsz.afinal;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Stand-in for afinal's image loader: loads a URL off the main thread into an ImageView (or a
 * view's background), through a disk cache.
 */
public class FinalBitmap {
    private File cacheDir;
    private Bitmap loadingBitmap;
    private Bitmap loadfailBitmap;

    public static FinalBitmap create(Context ctx) {
        FinalBitmap fb = new FinalBitmap();
        fb.cacheDir = new File(ctx.getCacheDir(), "afinal_bitmap");
        return fb;
    }

    public FinalBitmap configLoadingImage(Bitmap bitmap) {
        loadingBitmap = bitmap;
        return this;
    }

    public FinalBitmap configLoadfailImage(Bitmap bitmap) {
        loadfailBitmap = bitmap;
        return this;
    }

    public void display(View imageView, String uri) {
        display(imageView, uri, null);
    }

    /** Records the url and the result in config, and leaves config in the view's tag. */
    public void display(View imageView, String uri, BitmapDisplayConfig config) {
        BitmapDisplayConfig c = config;
        if (c == null) {
            c = new BitmapDisplayConfig();
            c.setLoadingBitmap(loadingBitmap);
            c.setLoadfailBitmap(loadfailBitmap);
        }
        c.setUrl(uri);
        c.setLoadSuccess(false);
        imageView.setTag(c);
        show(imageView, c.getLoadingBitmap());
        BitmapDisplayConfig shown = c;
        Handler main = new Handler(Looper.getMainLooper());
        FinalHttp.POOL.execute(() -> {
            Bitmap bitmap = load(uri);
            main.post(() -> {
                if (imageView.getTag() != shown)
                    return;
                if (bitmap != null) {
                    show(imageView, bitmap);
                    shown.setLoadSuccess(true);
                } else {
                    show(imageView, shown.getLoadfailBitmap());
                }
            });
        });
    }

    private Bitmap load(String uri) {
        try {
            byte[] data = getDateFromDiskCache(uri);
            if (data == null) {
                data = FinalHttp.fetch("GET", uri, Collections.<String, String>emptyMap(), null, null, 10000, 0);
                addDateToDiskCache(uri, data);
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.w("FinalBitmap", "cannot load " + uri, e);
            return null;
        }
    }

    private static void show(View view, Bitmap bitmap) {
        if (bitmap == null)
            return;
        if (view instanceof ImageView)
            ((ImageView) view).setImageBitmap(bitmap);
        else
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    /** The bytes cached under key, or null. */
    public byte[] getDateFromDiskCache(String key) {
        File f = cacheFile(key);
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void addDateToDiskCache(String key, byte[] data) {
        try {
            cacheDir.mkdirs();
            Path tmp = Files.createTempFile(cacheDir.toPath(), null, ".tmp");
            Files.write(tmp, data);
            Files.move(tmp, cacheFile(key).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.w("FinalBitmap", "cannot cache " + key, e);
        }
    }

    private File cacheFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
