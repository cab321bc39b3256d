package host;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the device the app runs on, under Robolectric: opens the activities the app starts,
 * runs the main looper and its clock while the app works and the backend answers, and ends the
 * activities that finish.
 */
public class Device {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The open activities that were started for a result. */
    private final Set<Activity> forResult = new HashSet<>();

    /** Starts the manifest's launcher activity. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** The activity on top, or null when the app has closed. */
    public Activity current() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** Runs the app for about two seconds of its clock (more while it keeps opening screens). */
    public void settle() throws Exception {
        waitFor(() -> false, 20);
    }

    /** Runs the app until done holds, at most steps times 100 ms of its clock; returns done's value. */
    public boolean waitFor(BooleanSupplier done, int steps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            IntentForResult started = next == null || current() == null ? null
                    : shadowOf(current()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                open(next);
                if (started != null && started.requestCode >= 0) {
                    forResult.add(current());
                }
                i = 0;
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                Activity ended = screens.pop().pause().stop().destroy().get();
                if (!screens.isEmpty()) {
                    screens.peek().restart();
                    if (forResult.remove(ended)) {
                        shadowOf(current()).receiveResult(ended.getIntent(), shadowOf(ended).getResultCode(),
                                shadowOf(ended).getResultIntent());
                    }
                    screens.peek().resume();
                }
            }
            if (screens.isEmpty() || done.getAsBoolean()) {
                return done.getAsBoolean();
            }
        }
        return done.getAsBoolean();
    }

    /** The view with this id in the showing dialogs, newest first, else on the top activity. */
    public View find(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        return current().findViewById(id);
    }

    /** Sends the app to the background and brings it back, as the home key and the task switcher do. */
    public void toBackgroundAndBack() {
        screens.peek().pause().stop().restart().resume();
    }

    /** Ends every open activity. */
    public void close() {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        while (!screens.isEmpty()) {
            screens.pop().destroy();
        }
    }
}
