/* Stand-in for the QQ open SDK: a plain stand-in for the share service. QQ counts as installed
 * when Android's PackageManager knows its package. A share keeps its parameters in lastParams
 * and, with QQ installed, goes to the QQ app as an activity started for result (request code
 * 10103 for QQ, 10104 for Qzone); the result handed to onActivityResult is reported to the
 * listener (OK: onComplete with the result's extras as JSON, cancelled: onCancel, else
 * onError). Without QQ the listener gets onError at once. There is no QQ sign-in here, so an
 * Open API request always reports that it has no session. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** The parameters of the last share or request made through any instance. */
    public static Bundle lastParams;

    private final Context context;
    private IUiListener pending;

    private Tencent(Context context) {
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        lastParams = params;
        if (!isQQInstalled()) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        pending = listener;
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                    .putExtras(params), requestCode);
        } catch (ActivityNotFoundException e) {
            pending = null;
            listener.onError(new UiError(-1, "QQ cannot share", e.getMessage()));
        }
    }

    /** Reports a share's result to its listener; false when it is no share result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pending == null
                || (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        IUiListener listener = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            JSONObject response = new JSONObject();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        response.put(key, JSONObject.wrap(extras.get(key)));
                    } catch (JSONException e) {
                        // a value JSON cannot hold is left out
                    }
                }
            }
            listener.onComplete(response);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "QQ share failed", null));
        }
        return true;
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod,
            IRequestListener listener, Object state) {
        lastParams = params;
        listener.onUnknowException(new IllegalStateException("no QQ session for " + graphPath));
    }

    private boolean isQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
