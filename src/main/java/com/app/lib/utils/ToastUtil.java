/*
 * Shows short toasts, either centred on the screen or at the system's default place;
 * AjaxCallbackImpl sends its success and failure texts through the centred form.
 */
package com.app.lib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {

    /** 屏幕中间显示 */
    public static void centreToast(Context context, String msg) {
        Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /** 默认位置显示 */
    public static void defaultToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
