/*
 * Static helpers with no state of their own: network and device queries, package info through the
 * CustomizeApplication singleton, a per-app storage path, file serialization keyed by class name,
 * Gson parsing of assets, hiding the keyboard and a phone-number check. The file and parsing
 * helpers catch their exceptions and return null or false.
 */
package com.app.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.lib.CustomizeApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;

/**
 * 常用工具：网络、设备、存储路径、序列化、输入法、手机号
 */
public class Tools {

    /** 当前已连接的网络，无则返回 null */
    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, also gives
        // null.
        return info != null && info.isConnected() ? info : null;
    }

    /** The ANDROID_ID, "" when the system has none. */
    public static String getDeviceid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Callers get "" instead of null, so they can concatenate the id without a check.
        return id == null ? "" : id;
    }

    /** 本应用的包信息，取不到时为 null */
    public static PackageInfo getPackageInfo() {
        CustomizeApplication app = CustomizeApplication.getInstance();
        try {
            // Flags 0 asks for the basic package fields only.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's external files dir when storage is mounted, else its internal files dir, plus
     * "/" + sub + "/".
     */
    public static String sapi_GetStoragePath(Context context, String sub) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            root = context.getExternalFilesDir(null);
        // getExternalFilesDir may return null even when storage is mounted, so the internal dir is
        // the fallback in both cases.
        if (root == null)
            root = context.getFilesDir();
        // The directory is not created here; for example, sub "cache" gives the root path plus
        // "/cache/" with a trailing slash.
        return root.getAbsolutePath() + "/" + sub + "/";
    }

    /** Java-serializes obj into dir/<its class name>; false on failure. */
    public static boolean serializableObj(String dir, Object obj) {
        try {
            File d = new File(dir);
            d.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                    new File(d, obj.getClass().getName())));
            out.writeObject(obj);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** What serializableObj wrote under dir/name, or null. */
    public static Object getSerializableObj(String dir, String name) {
        File f = new File(dir, name);
        if (!f.exists())
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            // The stored class must still be loadable and compatible; a failure to read gives
            // null, as a missing file does.
            Object o = in.readObject();
            in.close();
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Parses the asset file assetName with Gson; null when missing or unreadable. */
    public static <T> T getJsonObject(Context context, Class<T> cls, String assetName) {
        try {
            // The asset is read as UTF-8 whatever the platform default.
            Reader r = new InputStreamReader(context.getAssets().open(assetName), "UTF-8");
            T t = new Gson().fromJson(r, cls);
            r.close();
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 隐藏软键盘 */
    public static void hideSoftInput(Activity act) {
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = act.getCurrentFocus();
        if (v == null)
            v = act.getWindow().getDecorView();
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** 手机号：1 开头的 11 位数字 */
    public static boolean isPhoneNO(String mobiles) {
        // matches needs the whole string: "12345678901" passes, while ten digits, twelve digits or
        // a leading "+" fail.
        return mobiles != null && mobiles.matches("1\\d{10}");
    }
}
