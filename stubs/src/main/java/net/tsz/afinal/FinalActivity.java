package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Stand-in for afinal's activity: after setContentView it fills the @ViewInject fields and binds
 * their clicks to the named (View) methods.
 */
public abstract class FinalActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectViews();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        injectViews();
    }

    private void injectViews() {
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null)
                continue;
            View view = findViewById(inject.id());
            try {
                field.setAccessible(true);
                field.set(this, view);
            } catch (Exception e) {
                Log.w("FinalActivity", "cannot inject " + field.getName(), e);
            }
            String click = inject.click();
            // Only the click method named in @ViewInject is bound here; afinal's own activity also
            // binds the long-click, item-click, item-long-click and select methods the annotation
            // names.
            if (view != null && !click.isEmpty())
                view.setOnClickListener(v -> onInjectedClick(click, v));
        }
    }

    /** Calls this activity's method click(View); an exception inside it propagates. */
    private void onInjectedClick(String click, View v) {
        Method method;
        try {
            method = getClass().getDeclaredMethod(click, View.class);
            method.setAccessible(true);
        } catch (Exception e) {
            Log.w("FinalActivity", "no click method " + click + "(View)", e);
            return;
        }
        try {
            method.invoke(this, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }
}
