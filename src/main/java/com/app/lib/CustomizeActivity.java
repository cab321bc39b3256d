package com.app.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.app.lib.core.CommandListener;
import com.app.lib.core.Constant;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Base of the app's screens: registers with the ActivityStack, is its current listener while in
 * front, unwinds to the main screen when the application asks for it, and holds the handler, the
 * preference helpers and the startActivity shortcuts.
 */
public abstract class CustomizeActivity extends FinalActivity implements CommandListener {

    /** 主界面标记；主界面不随 returnMain 关闭 */
    protected boolean isMainActivity;

    /** Every message goes to custHandleMessage. */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            custHandleMessage(msg);
        }
    };

    public abstract void custHandleMessage(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScola(this);
        CustomizeApplication.getInstance().getActivityStack().addCommandListener(this);
    }

    /**
     * Sets the application's scale factors, screen size over the design size, the first time a
     * screen is created (RelayoutTool reads them).
     */
    static void initScola(android.app.Activity act) {
        CustomizeApplication app = CustomizeApplication.getInstance();
        if (app.getScolaW() == 0 || app.getScolaH() == 0) {
            DisplayMetrics dm = act.getResources().getDisplayMetrics();
            app.setmScola_w(dm.widthPixels / (float) Constant.DEFAULT_BASE_WIDTH);
            app.setmScola_h(dm.heightPixels / (float) Constant.DEFAULT_BASE_HEIGHT);
        }
    }

    /**
     * Becomes the current listener; while the application asks to return to main, every screen
     * but the main one (or the oldest one left) finishes as it comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed(this, isMainActivity);
    }

    /** What onResume does for a screen of either base class. */
    static void resumed(android.app.Activity act, boolean isMainActivity) {
        CustomizeApplication app = CustomizeApplication.getInstance();
        app.getActivityStack().setCurrentListener((CommandListener) act);
        if (app.isReturnMain()) {
            if (isMainActivity || app.getActivityStack().isFirst((CommandListener) act))
                app.setReturnMain(false);
            else
                act.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomizeApplication.getInstance().getActivityStack().removeCommandListener(this);
    }

    public boolean isLogin() {
        return CustomizeApplication.getInstance().isLogin();
    }

    public boolean isLuanchActivity() {
        return CustomizeApplication.getInstance().isLuanchActivity();
    }

    /** 返回主界面 */
    public void setReturnMian() {
        CustomizeApplication.getInstance().setReturnMain(this, true);
    }

    public boolean isNetWork() {
        return CustomizeApplication.getInstance().isNetWork();
    }

    public CustomizeHttp getHttp() {
        return CustomizeApplication.getInstance().getHttp();
    }

    public FinalBitmap getfBitmap() {
        return CustomizeApplication.getInstance().getfBitmap();
    }

    public FinalDb getBaseDb() {
        return CustomizeApplication.getInstance().getDb();
    }

    private SharedPreferences getPF() {
        return getSharedPreferences(getPackageName(), Context.MODE_APPEND);
    }

    /** 缺省 false */
    public boolean getBooleanPF(String key) {
        return getPF().getBoolean(key, false);
    }

    /** 缺省 null */
    public String getStringPF(String key) {
        return getPF().getString(key, null);
    }

    public void setBooleanPF(String key, boolean value) {
        getPF().edit().putBoolean(key, value).commit();
    }

    public void setStringPF(String key, String value) {
        getPF().edit().putString(key, value).commit();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** finish 为 true 时关闭当前界面 */
    public void startActivity(Class<?> cls, boolean finish) {
        startActivity(cls, false, finish);
    }

    /** anim is kept for callers (always false) and not read; finish closes this screen. */
    public void startActivity(Class<?> cls, boolean anim, boolean finish) {
        startActivity(new Intent(this, cls), anim, finish);
    }

    public void startActivity(Intent intent, boolean anim, boolean finish) {
        startActivity(intent);
        if (finish)
            finish();
    }
}
