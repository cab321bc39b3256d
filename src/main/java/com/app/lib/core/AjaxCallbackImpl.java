package com.app.lib.core;

import android.app.Activity;
import android.app.Dialog;

import com.app.lib.CustomizeApplication;
import com.app.lib.CustomizeHttp;
import com.app.lib.R;
import com.app.lib.utils.ToastUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Request callback: closes the loading dialog and shows the given success or failure text.
 * Subclasses read the reply with getDate. It declares no other members, since subclasses are
 * anonymous classes that call their activity's members by simple name.
 */
public class AjaxCallbackImpl<T> extends AjaxCallBack<T> {

    /** 全局唯一的加载框 */
    private static Dialog sLoading;

    private String successText;
    private String failText;

    public AjaxCallbackImpl() {
    }

    /** Either text may be null: nothing is shown for it. */
    public AjaxCallbackImpl(String successText, String failText) {
        this.successText = successText;
        this.failText = failText;
    }

    @Override
    public void onSuccess(T t) {
        closeDilog(true, false);
        toast(successText);
    }

    /** Without a failure text, only the "no network" answer is shown. */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        closeDilog(true, false);
        toast(failText != null ? failText : errorNo == CustomizeHttp.NO_NETWORK ? strMsg : null);
    }

    private static void toast(String text) {
        if (text != null && CustomizeApplication.getInstance() != null)
            ToastUtil.centreToast(CustomizeApplication.getInstance(), text);
    }

    /** Gson 解析，解析失败返回 null */
    public <E> E getDate(String json, Class<E> cls) {
        return getDate(json, (Type) cls);
    }

    /** Gson 解析 (TypeToken 类型)，解析失败返回 null */
    public <E> E getDate(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Shows the loading dialog on act. One dialog at most: a call while it shows on act does
     * nothing, one from another activity moves it there. A finishing act gets none.
     */
    public static void showDilog(Activity act) {
        if (act == null || act.isFinishing())
            return;
        if (sLoading != null && sLoading.isShowing() && sLoading.getOwnerActivity() == act)
            return;
        closeDilog(true, false);
        Dialog d = new Dialog(act, R.style.AlertDialogStyle);
        d.setOwnerActivity(act);
        d.setContentView(R.layout.progress);
        d.setCanceledOnTouchOutside(false);
        d.show();
        sLoading = d;
    }

    /** Closes the loading dialog if one shows; the flags are kept for callers and not read. */
    public static void closeDilog(boolean isClose, boolean isMsg) {
        Dialog d = sLoading;
        sLoading = null;
        if (d == null || !d.isShowing())
            return;
        try {
            d.dismiss();
        } catch (RuntimeException e) {
            // the window went away with its activity
        }
    }
}
