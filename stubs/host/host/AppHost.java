package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import kankan.wheel.widget.WheelView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Stand-in for the Android device that hosts the app: starts the manifest's launcher activity
 * under Robolectric (against the backend that the manifest's url and Cons.Port name), follows the
 * screens the app opens and prints what each one shows. Each argument is one step:
 * location:LAT,LNG (the device's last known position, before the app starts), click:ID (a touch,
 * then a click), tap:TEXT (the view showing TEXT, an image by its printed URL, or its list row;
 * tap:TEXT>ID the view ID in that row), type:ID=TEXT,
 * wheel:N (the showing wheel's item), marker:N (a map marker), back, resume (to the background and
 * back); "-" reads further steps from standard input as they are typed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final Device device = new Device();
    private String lastToast;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The test class is loaded again in Robolectric's sandbox, so the steps go through a property.
        System.setProperty("host.steps", String.join("\n", args));
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // location:LAT,LNG steps are the device's last known position, there before the app starts
        for (String step : System.getProperty("host.steps", "").split("\n")) {
            if (step.startsWith("location:")) {
                String[] ll = step.substring(9).split(",");
                Location l = new Location("network");
                l.setLatitude(Double.parseDouble(ll[0]));
                l.setLongitude(Double.parseDouble(ll[1]));
                l.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) RuntimeEnvironment
                        .getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", l);
            }
        }
        device.launch();
        show();
        for (String step : System.getProperty("host.steps", "").split("\n")) {
            if (step.equals("-")) { // then the steps typed on standard input, one a line
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line = in.readLine(); line != null && device.current() != null; line = in.readLine()) {
                    step(line.trim());
                }
            } else {
                step(step);
            }
        }
    }

    private void step(String step) throws Exception {
        Activity act = device.current();
        if (step.isEmpty() || act == null || step.startsWith("location:")) {
            return;
        }
        System.out.println("> " + step);
        if (step.equals("back")) {
            act.onBackPressed();
        } else if (step.equals("resume")) {
            device.toBackgroundAndBack();
        } else if (step.startsWith("click:")) {
            // as a finger: down and up go to the touch listener first; a click only if it consumes neither
            View v = find(act, step.substring(6));
            View.OnTouchListener touch = shadowOf(v).getOnTouchListener();
            long t = SystemClock.uptimeMillis();
            if (touch == null || !(touch.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0))
                    | touch.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)))) {
                v.performClick();
            }
        } else if (step.startsWith("marker:")) {
            BaiduMap map = ((MapView) find(act, "bmapView")).getMap();
            map.performMarkerClick((Marker) map.getOverlays().get(Integer.parseInt(step.substring(7))));
        } else if (step.startsWith("wheel:")) {
            ((WheelView) find(act, "id_province")).setCurrentItem(Integer.parseInt(step.substring(6)));
        } else if (step.startsWith("tap:")) {
            tap(act, step.substring(4));
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) find(act, kv[0])).setText(kv[1]);
        }
        show();
    }

    /**
     * Taps the view showing text (a row of a list or grid: as an item click), in the popup, dialog
     * or screen; with TEXT>ID, the view ID in the same row or group.
     */
    private void tap(Activity act, String text) {
        String[] inRow = text.split(">", 2); // TEXT>ID: the view ID beside the one showing TEXT
        text = inRow[0];
        PopupWindow pop = shadowOf(act.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = pop != null && pop.isShowing() ? pop.getContentView()
                : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : act.getWindow().getDecorView();
        View v = withText(root, text, true);
        v = v != null ? v : withText(root, text, false);
        if (v == null) {
            throw new IllegalArgumentException("no view showing " + text);
        }
        for (View c = v; inRow.length > 1 && c.getParent() instanceof View; c = (View) c.getParent()) {
            View beside = c.findViewById(act.getResources().getIdentifier(inRow[1], "id", act.getPackageName()));
            if (beside != null) {
                beside.performClick();
                return;
            }
        }
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable()) {
                c.performClick();
                return;
            }
        }
    }

    /** The first visible view whose text (as printed) is (or, not exact, holds) text. */
    private static View withText(View v, String text, boolean exact) {
        String shown = shown(v);
        if (v.getVisibility() == View.VISIBLE && shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return v;
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = withText(((ViewGroup) v).getChildAt(i), text, exact);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private View find(Activity act, String idName) {
        View v = device.find(act.getResources().getIdentifier(idName, "id", act.getPackageName()));
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + act.getClass().getSimpleName());
        }
        return v;
    }

    /** Lets the app settle, then prints the screen, a showing dialog and a new toast. */
    private void show() throws Exception {
        device.waitFor(() -> false, 50); // the app's own delays run up to a few seconds
        Activity act = device.current();
        if (act == null) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== " + act.getClass().getSimpleName());
        print(act.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        PopupWindow pop = shadowOf(act.getApplication()).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            System.out.println("== popup");
            print(pop.getContentView(), "  ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("== toast: " + toast);
        }
        lastToast = toast;
    }

    /** What a view shows: its text, an image's URL, a web view's last loaded URL. */
    private static String shown(View v) {
        if (v.getTag() instanceof BitmapDisplayConfig) {
            BitmapDisplayConfig image = (BitmapDisplayConfig) v.getTag();
            return image.getUrl() + (image.isLoadSuccess() ? " (shown)" : " (not loaded)");
        }
        return v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        String text = shown(v);
        if (name != null || (text != null && text.length() > 0)) {
            System.out.println(indent + v.getClass().getSimpleName() + (name != null ? " #" + name : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (v instanceof MapView) {
            BaiduMap map = ((MapView) v).getMap();
            for (Object o : map.getOverlays()) {
                if (o instanceof Marker) {
                    System.out.println(indent + " marker \"" + ((Marker) o).getTitle() + "\"");
                }
            }
            if (map.getInfoWindow() != null) {
                System.out.println(indent + " info window at " + map.getInfoWindow().getPosition().latitude + "," + map.getInfoWindow().getPosition().longitude);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }
}
