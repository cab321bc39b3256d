/* Stand-in for the gif library's GifDrawable: shows the GIF's first frame (decoded by Android)
 * and "plays" for the GIF's length, summed from the frame delays of its Graphic Control
 * Extension blocks; then it stops and tells each AnimationListener2. A non-GIF has length 0. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {
    private final Drawable frame;
    private final Bitmap bitmap;
    private final int duration;
    private final List<AnimationListener2> listeners = new ArrayList<AnimationListener2>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean recycled;
    private int loops;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            running = false;
            int loop = loops++;
            for (AnimationListener2 l : new ArrayList<AnimationListener2>(listeners)) {
                l.onAnimationCompleted(loop);
            }
        }
    };

    public GifDrawable(Resources res, int id) {
        byte[] data = read(res, id);
        bitmap = data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        frame = bitmap != null ? new BitmapDrawable(res, bitmap) : res.getDrawable(id, null);
        duration = isGif(data) ? durationOf(data) : 0;
    }

    /** Wraps a drawable that is no GIF: it plays for length 0. */
    public GifDrawable(Drawable drawable) {
        frame = drawable;
        bitmap = null;
        duration = 0;
    }

    /** Length of one play in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void addAnimationListener2(AnimationListener2 listener) {
        listeners.add(listener);
    }

    /** Removes every listener. */
    public void removeAnimationListener2() {
        listeners.clear();
    }

    @Override
    public void start() {
        if (running || recycled) {
            return;
        }
        running = true;
        // Each start plays one time, then stops and reports the next loop number to the listeners.
        // The library instead keeps looping as often as the GIF's loop count says and reports
        // every loop it finishes.
        handler.postDelayed(end, duration);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(end);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Hiding stops the play; showing with restart plays again from the start. */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            stop();
        } else if (restart) {
            stop();
            start();
        }
        return changed;
    }

    public void recycle() {
        stop();
        recycled = true;
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled && frame != null) {
            frame.setBounds(getBounds());
            frame.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (frame != null) {
            frame.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        if (frame != null) {
            frame.setColorFilter(filter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] read(Resources res, int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = res.openRawResource(id)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException | Resources.NotFoundException e) {
            // A resource that cannot be read gives an empty array here, so the constructor falls
            // back to the drawable Android decodes. The library's constructor instead declares
            // IOException and NotFoundException to its caller.
            return new byte[0];
        }
        return out.toByteArray();
    }

    private static boolean isGif(byte[] b) {
        return b.length >= 13 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F';
    }

    /** Sums the delays (1/100 s) of the Graphic Control Extensions, walking the GIF's blocks. */
    private static int durationOf(byte[] b) {
        int i = 13, ms = 0;
        if ((b[10] & 0x80) != 0) {
            i += 3 << ((b[10] & 7) + 1); // global colour table
        }
        while (i < b.length) {
            int type = b[i++] & 0xff;
            if (type == 0x21 && i < b.length) { // extension: label, then sub-blocks
                if ((b[i] & 0xff) == 0xF9 && i + 4 < b.length) {
                    ms += ((b[i + 3] & 0xff) | (b[i + 4] & 0xff) << 8) * 10;
                }
                i++;
            } else if (type == 0x2C && i + 9 < b.length) { // image: descriptor, colour table, LZW size
                int packed = b[i + 8] & 0xff;
                i += 9;
                if ((packed & 0x80) != 0) {
                    i += 3 << ((packed & 7) + 1);
                }
                i++;
            } else {
                break; // trailer 0x3B or a broken file
            }
            while (i < b.length && b[i] != 0) {
                i += (b[i] & 0xff) + 1;
            }
            i++;
        }
        return ms;
    }
}
