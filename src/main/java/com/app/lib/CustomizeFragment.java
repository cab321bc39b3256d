/*
 * Gives fragment-hosting screens the lifecycle of CustomizeActivity by calling its static helpers
 * instead of inheriting them. onCreate sets the scale factors once and registers with the
 * application's ActivityStack, onResume makes this screen the current listener and may finish it
 * during a return to main, and onDestroy unregisters it. The preference helpers use the same
 * package-named file that CustomizeActivity uses.
 */
package com.app.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.app.lib.core.CommandListener;

/**
 * CustomizeActivity's duties for a screen that hosts support fragments (it is an activity):
 * ActivityStack registration, current listener, return to main, handler and preferences.
 */
public abstract class CustomizeFragment extends FragmentActivity implements CommandListener {

    /** 主界面标记；主界面不随 returnMain 关闭 */
    protected boolean isMainActivity;

    /** Public: the hosted fragments post to it. Every message goes to custHandleMessage. */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler takes the looper of the thread that builds the activity, so
            // messages are handled on that thread.
            custHandleMessage(msg);
        }
    };

    public abstract void custHandleMessage(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomizeActivity.initScola(this);
        CustomizeApplication.getInstance().getActivityStack().addCommandListener(this);
    }

    /** As CustomizeActivity.onResume. */
    @Override
    protected void onResume() {
        super.onResume();
        // During a return to main this may finish the screen at once, so code after super.onResume
        // in a subclass can run on a finishing activity.
        CustomizeActivity.resumed(this, isMainActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the current listener when it is this screen, so commands sent only to the
        // front screen no longer reach it.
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

    private SharedPreferences getPF() {
        return getSharedPreferences(getPackageName(), Context.MODE_APPEND);
    }

    /** 缺省 -1 */
    public int getIntPF(String key) {
        // A stored -1 and a missing key read the same.
        return getPF().getInt(key, -1);
    }

    public void setIntPF(String key, int value) {
        getPF().edit().putInt(key, value).commit();
    }

    public void setBooleanPF(String key, boolean value) {
        getPF().edit().putBoolean(key, value).commit();
    }
}
