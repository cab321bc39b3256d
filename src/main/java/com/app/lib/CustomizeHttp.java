package com.app.lib;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.app.lib.annotation.NetInject;
import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.Constant;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.core.ZlibTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;

/**
 * Sends the app's requests to http(s)://domain:port/. A command is the value of a field of the
 * object given to setC; that field's @NetInject says the method and how the params go.
 */
public class CustomizeHttp {

    /** 无网络时回调的错误码 */
    public static final int NO_NETWORK = 20004;

    private FinalHttp http = new FinalHttp();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String domain;
    private String port;
    private boolean https;
    private Object c;

    public interface DownloadListening {
        /** key is the params' file name; data is null when result is false. */
        void downloadEnd(boolean result, byte[] data, String key);
    }

    public FinalHttp getHttp() {
        return http;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public Object getC() {
        return c;
    }

    /** 命令对象，其 @NetInject 字段描述各接口 */
    public void setC(Object c) {
        this.c = c;
    }

    public void addHeader(String name, String value) {
        http.addHeader(name, value);
    }

    private String getBase() {
        return (https ? "https://" : "http://") + domain + ":" + port + "/";
    }

    /** The @NetInject of the command field whose value is cmd; null when there is none. */
    private NetInject findInject(String cmd) {
        if (c == null)
            return null;
        for (Field f : c.getClass().getFields()) {
            NetInject ni = f.getAnnotation(NetInject.class);
            try {
                if (ni != null && cmd.equals(f.get(c)))
                    return ni;
            } catch (IllegalAccessException e) {
                // public fields only
            }
        }
        return null;
    }

    /** Copies the command's method and param mode into params (post and map when unknown). */
    private void inject(String cmd, MyAjaxParams params) {
        NetInject ni = findInject(cmd);
        params.setReqType(ni != null ? ni.req() : Constant.NetArg.post);
        params.setReqParam(ni != null ? ni.reqParam() : Constant.NetArg.map);
    }

    /** base + cmd + the params' path, and with withParams their query as well. */
    public StringBuilder getUrl(boolean withParams, String cmd, MyAjaxParams params) {
        StringBuilder sb = new StringBuilder(getBase()).append(cmd);
        if (params != null) {
            sb.append(params.getRast());
            if (withParams && !"?".equals(params.getParamString()))
                sb.append(params.getParamString());
        }
        return sb;
    }

    /** Without a network the callback (if any) gets 20004 and nothing is sent. */
    private boolean noNetwork(final AjaxCallBack<?> cb) {
        if (CustomizeApplication.getInstance().isNetWork())
            return false;
        if (cb != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onFailure(null, NO_NETWORK, "网络不可用，请检查网络设置");
                }
            });
        return true;
    }

    public void sendHttp(String cmd, AjaxCallbackImpl<?> cb) {
        sendHttp(cmd, null, cb);
    }

    /**
     * GET and DELETE carry the params in the URL; POST and PUT send params.getEntity() (JSON in
     * json mode). A null callback is allowed.
     */
    public void sendHttp(String cmd, MyAjaxParams params, AjaxCallbackImpl<?> cb) {
        if (noNetwork(cb))
            return;
        MyAjaxParams p = params != null ? params : new MyAjaxParams();
        inject(cmd, p);
        Constant.NetArg req = p.getReqType();
        boolean inUrl = req == Constant.NetArg.get || req == Constant.NetArg.delete;
        send(req, getUrl(inUrl, cmd, p).toString(), inUrl ? null : p.getEntity(),
                p.getReqParam() == Constant.NetArg.json ? "application/json" : null, cb);
    }

    /** Sends path (with its query) as given, by the given method, without a body. */
    public void sendHttp(Constant.NetArg method, String path, AjaxCallbackImpl<?> cb) {
        if (!noNetwork(cb))
            send(method, getBase() + path, null, null, cb);
    }

    private void send(Constant.NetArg method, String url, HttpEntity entity, String type, AjaxCallBack<?> cb) {
        switch (method) {
        case get:
            http.get(url, cb);
            break;
        case delete:
            http.delete(url, cb);
            break;
        case put:
            http.put(url, entity, type, cb);
            break;
        default:
            http.post(url, entity, type, cb);
            break;
        }
    }

    /** Shows the image the command's URL (with the params) answers in iv. */
    public void sendHttpImage(ImageView iv, String cmd, MyAjaxParams params) {
        inject(cmd, params);
        CustomizeApplication.getInstance().getfBitmap().display(iv, getUrl(true, cmd, params).toString());
    }

    /**
     * Fetches the raw bytes of the command's URL, from FinalBitmap's disk cache (keyed by the URL)
     * or else from the server with headers, storing them in the cache. A zlib container (flag
     * 0x01FFFFFF, size, zlib data) is unpacked. The answer comes on the main thread.
     */
    public void sendHttpStream(String cmd, MyAjaxParams params, final HashMap<String, String> headers,
            final DownloadListening l) {
        inject(cmd, params);
        final String url = getUrl(true, cmd, params).toString();
        final String key = params.getFileName();
        final FinalBitmap fb = CustomizeApplication.getInstance().getfBitmap();
        byte[] cached = fb.getDateFromDiskCache(url);
        if (cached != null || !CustomizeApplication.getInstance().isNetWork()) {
            answer(l, cached, key);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    if (headers != null)
                        for (Map.Entry<String, String> h : headers.entrySet())
                            conn.setRequestProperty(h.getKey(), h.getValue());
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0;)
                            out.write(buf, 0, n);
                        in.close();
                        data = out.toByteArray();
                        fb.addDateToDiskCache(url, data);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answer(l, data, key);
            }
        }.start();
    }

    private void answer(final DownloadListening l, byte[] raw, final String key) {
        final byte[] data = raw != null ? unwrap(raw) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.downloadEnd(data != null, data, key);
            }
        });
    }

    /** Unpacks the zlib container; other data is returned as is, a broken container as null. */
    private static byte[] unwrap(byte[] b) {
        if (b.length < 8 || readInt(b, 0) != 0x01FFFFFF)
            return b;
        int size = readInt(b, 4);
        if (size < 0)
            return null;
        byte[] dest = new byte[size];
        byte[] src = new byte[b.length - 8];
        System.arraycopy(b, 8, src, 0, src.length);
        return ZlibTools.uncompress(src, dest, size) == size ? dest : null;
    }

    /** little-endian, as the model files are written */
    private static int readInt(byte[] b, int o) {
        return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
    }
}
