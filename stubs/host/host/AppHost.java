package host;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Stand-in for the Android device that hosts the app: starts the manifest's launcher activity
 * under Robolectric (against the backend that the manifest's url and Cons.Port name), follows the
 * screens the app opens and prints what each one shows. Each argument is one step:
 * click:ID, type:ID=TEXT, back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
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
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        for (String step : System.getProperty("host.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            Activity act = screens.peek().get();
            if (step.equals("back")) {
                act.onBackPressed();
            } else if (step.startsWith("click:")) {
                find(act, step.substring(6)).performClick();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(act, kv[0])).setText(kv[1]);
            }
            settle();
        }
    }

    private View find(Activity act, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = act.getResources().getIdentifier(idName, "id", act.getPackageName());
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        v = v != null ? v : act.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + act.getClass().getSimpleName());
        }
        return v;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper (and the clock) while the app works and the backend answers, then prints the screen. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                i = 0;
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
            }
            if (screens.isEmpty()) {
                System.out.println("== the app has closed");
                return;
            }
        }
        print();
    }

    private void print() {
        Activity act = screens.peek().get();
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
