package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

/**
 * Stand-in for afinal's HTTP client: real HTTP over HttpURLConnection on a worker thread, the
 * callbacks on the main thread.
 */
public class FinalHttp {
    /** Worker threads of the HTTP client and the image loader. */
    static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "afinal-worker");
        t.setDaemon(true);
        return t;
    });

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 10000;
    private int retries;

    /** Sent with every later request; a null or empty value removes the header. */
    public void addHeader(String header, String value) {
        synchronized (headers) {
            if (value == null || value.isEmpty())
                headers.remove(header);
            else
                headers.put(header, value);
        }
    }

    public FinalHttp configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public FinalHttp configRequestExecutionRetryCount(int count) {
        this.retries = count;
        return this;
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        send("GET", url, null, null, callBack, null);
    }

    /** url + "?" + params.getParamString() when params has any. */
    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        String query = params == null ? "" : params.getParamString();
        send("GET", query.isEmpty() ? url : url + "?" + query, null, null, callBack, null);
    }

    /** The body is params.getEntity(). */
    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, params == null ? null : params.getEntity(), null, callBack, null);
    }

    /** entity may be null (empty body); contentType null means the entity's own. */
    public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, entity, contentType, callBack, null);
    }

    public void put(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
        send("PUT", url, entity, contentType, callBack, null);
    }

    public void delete(String url, AjaxCallBack<? extends Object> callBack) {
        send("DELETE", url, null, null, callBack, null);
    }

    /** GETs url into the file target; onSuccess gets that File. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        // The whole body is held in memory and written once it has all arrived, and no progress is
        // reported; afinal's download streams to the file, can resume a partial one and reports
        // progress through onLoading.
        send("GET", url, null, null, callBack, new File(target));
    }

    @SuppressWarnings("unchecked")
    private void send(String method, String url, HttpEntity entity, String contentType,
            AjaxCallBack<?> callBack, File target) {
        AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        Handler main = new Handler(Looper.getMainLooper());
        Map<String, String> sent;
        synchronized (headers) {
            sent = new LinkedHashMap<String, String>(headers);
        }
        int timeout = this.timeout, retries = this.retries;
        if (cb != null)
            main.post(cb::onStart);
        POOL.execute(() -> {
            Runnable done;
            try {
                byte[] body = fetch(method, url, sent, entity, contentType, timeout, retries);
                Object result = target == null ? new String(body, StandardCharsets.UTF_8) : save(body, target);
                done = () -> cb.onSuccess(result);
            } catch (StatusException e) {
                done = () -> cb.onFailure(e, e.status, e.text);
            } catch (Exception e) {
                done = () -> cb.onFailure(e, 0, e.toString());
            }
            if (cb != null)
                main.post(done);
        });
    }

    private static File save(byte[] body, File target) throws IOException {
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(body);
        }
        return target;
    }

    /**
     * Sends one request and returns the answer's body; a failed connection is tried again up to
     * retries times, an answer of 300 or more throws StatusException.
     */
    static byte[] fetch(String method, String url, Map<String, String> headers, HttpEntity entity,
            String contentType, int timeout, int retries) throws IOException {
        byte[] out = new byte[0];
        if (entity != null) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            entity.writeTo(buf);
            out = buf.toByteArray();
            if (contentType == null && entity.getContentType() != null)
                contentType = entity.getContentType().getValue();
        }
        boolean hasBody = method.equals("POST") || method.equals("PUT");
        for (int attempt = 0;; attempt++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                int status;
                try {
                    c.setRequestMethod(method);
                    c.setConnectTimeout(timeout);
                    c.setReadTimeout(timeout);
                    for (Map.Entry<String, String> h : headers.entrySet())
                        c.setRequestProperty(h.getKey(), h.getValue());
                    if (hasBody) {
                        if (contentType != null)
                            c.setRequestProperty("Content-Type", contentType);
                        c.setDoOutput(true);
                        c.setFixedLengthStreamingMode(out.length);
                        try (OutputStream os = c.getOutputStream()) {
                            os.write(out);
                        }
                    }
                    status = c.getResponseCode();
                } catch (IOException e) {
                    if (attempt >= retries)
                        throw e;
                    continue;
                }
                InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                byte[] body = in == null ? new byte[0] : readAll(in);
                if (status >= 300) {
                    String text = new String(body, StandardCharsets.UTF_8);
                    throw new StatusException(status, c.getResponseMessage(),
                            text.isEmpty() ? c.getResponseMessage() : text);
                }
                return body;
            } finally {
                c.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /** An answer with a status of 300 or more. */
    private static class StatusException extends IOException {
        final int status;
        final String text;

        StatusException(int status, String message, String text) {
            super("HTTP " + status + " " + message);
            this.status = status;
            this.text = text;
        }
    }
}
