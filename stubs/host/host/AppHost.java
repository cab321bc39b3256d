package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Stand-in for the Android device that hosts the app: starts the manifest's launcher activity
 * under Robolectric (against the backend that the manifest's url and Cons.Port name), follows the
 * screens the app opens and prints what each one shows. Each argument is one step:
 * click:ID, type:ID=TEXT, back, resume (to the background and back).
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
        device.launch();
        show();
        for (String step : System.getProperty("host.steps", "").split("\n")) {
            Activity act = device.current();
            if (step.isEmpty() || act == null) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("back")) {
                act.onBackPressed();
            } else if (step.equals("resume")) {
                device.toBackgroundAndBack();
            } else if (step.startsWith("click:")) {
                find(act, step.substring(6)).performClick();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(act, kv[0])).setText(kv[1]);
            }
            show();
        }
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
        device.settle();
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
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("== toast: " + toast);
        }
        lastToast = toast;
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (v.getTag() instanceof BitmapDisplayConfig) {
            BitmapDisplayConfig image = (BitmapDisplayConfig) v.getTag();
            text = image.getUrl() + (image.isLoadSuccess() ? " (shown)" : " (not loaded)");
        }
        if (name != null || (text != null && text.length() > 0)) {
            System.out.println(indent + v.getClass().getSimpleName() + (name != null ? " #" + name : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }
}
