/* Stand-in for the qihoo log collector's crash handler: as the default uncaught-exception
 * handler it writes each crash, with the fields below, to a log file in the app's storage, then
 * hands the exception on to the handler it replaced. */
package com.qihoo.linker.logcollector.capture;

import com.qihoo.linker.logcollector.LogCollector;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static String devices_type;
    public static String log_type;
    public static String device_id;
    public static String store_id;

    private final File dir;
    private final Thread.UncaughtExceptionHandler previous;

    /** Installs a handler writing into dir, replacing one installed before. */
    public static void install(File dir) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) {
            current = ((CrashHandler) current).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(dir, current));
    }

    private CrashHandler(File dir, Thread.UncaughtExceptionHandler previous) {
        this.dir = dir;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        dir.mkdirs();
        long now = System.currentTimeMillis();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + now + ".log")))) {
            out.println("time=" + now);
            out.println("devices_type=" + devices_type);
            out.println("log_type=" + log_type);
            out.println("device_id=" + device_id);
            out.println("store_id=" + store_id);
            out.println("user_id=" + LogCollector.getUserID());
            out.println("thread=" + thread.getName());
            ex.printStackTrace(out);
        } catch (IOException e) {
            // nothing more can be done while crashing
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
