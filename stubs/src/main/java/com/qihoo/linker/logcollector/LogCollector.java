/* Stand-in for the qihoo log collector: init installs the CrashHandler, which writes crash logs
 * under the app's files, and uploads the logs already there to the given URL (a multipart POST
 * of the parameters and the file, on a background thread), deleting each one sent when
 * isDeleteFile says so. */
package com.qihoo.linker.logcollector;

import android.content.Context;
import android.util.Log;

import com.qihoo.linker.logcollector.capture.CrashHandler;
import com.qihoo.linker.logcollector.upload.HttpParameters;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class LogCollector {
    private static final String TAG = "LogCollector";
    public static boolean isDeleteFile = true;
    private static boolean debug;
    private static String userId;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static String getUserID() {
        return userId;
    }

    public static void init(Context context, final String uploadUrl, final HttpParameters params) {
        final File dir = new File(context.getFilesDir(), "logcollector");
        CrashHandler.install(dir);
        final File[] logs = dir.listFiles();
        if (logs == null || logs.length == 0) {
            return;
        }
        new Thread("LogCollector-upload") {
            @Override
            public void run() {
                for (File log : logs) {
                    try {
                        int status = upload(uploadUrl, params, log);
                        if (debug) {
                            Log.d(TAG, "uploaded " + log + ": HTTP " + status);
                        }
                        if (status / 100 == 2 && isDeleteFile) {
                            log.delete();
                        }
                    } catch (IOException e) {
                        if (debug) {
                            Log.d(TAG, "upload of " + log + " failed", e);
                        }
                    }
                }
            }
        }.start();
    }

    private static int upload(String url, HttpParameters params, File log) throws IOException {
        String boundary = "LogCollector" + System.currentTimeMillis();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, String> p : params.getParams().entrySet()) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(p.getKey()).append("\"\r\n\r\n").append(p.getValue()).append("\r\n");
            }
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(log.getName()).append("\"\r\nContent-Type: text/plain\r\n\r\n");
            try (OutputStream out = c.getOutputStream()) {
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(log.toPath()));
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
