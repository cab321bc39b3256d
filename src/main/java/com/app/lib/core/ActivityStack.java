package com.app.lib.core;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The live screens (as command listeners) and the one in front. Commands go to all of them or to
 * the front one only.
 */
public class ActivityStack {

    private final ArrayList<CommandListener> listeners = new ArrayList<CommandListener>();
    private CommandListener currentListener;

    public synchronized void addCommandListener(CommandListener l) {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public synchronized void removeCommandListener(CommandListener l) {
        listeners.remove(l);
        if (currentListener == l)
            currentListener = null;
    }

    /** 最后一个 onResume 的界面，可能为 null */
    public synchronized CommandListener getCurrentListener() {
        return currentListener;
    }

    public synchronized void setCurrentListener(CommandListener l) {
        currentListener = l;
    }

    /** Whether l is the oldest screen still registered. */
    public synchronized boolean isFirst(CommandListener l) {
        return !listeners.isEmpty() && listeners.get(0) == l;
    }

    private synchronized ArrayList<CommandListener> copy() {
        return new ArrayList<CommandListener>(listeners);
    }

    /** 通知所有界面; a copy is walked, since a listener may finish and unregister itself. */
    public void notifyCommandRecived(CommandEvent event) {
        for (CommandListener l : copy()) {
            l.recivedCommand(event);
        }
    }

    /** 只通知当前界面 */
    public void notifyCurrentRecived(CommandEvent event) {
        CommandListener l = getCurrentListener();
        if (l != null)
            l.recivedCommand(event);
    }

    /** Finishes every registered screen; mode is kept for callers and not read. */
    public void exitApp(int mode) {
        for (CommandListener l : copy()) {
            if (l instanceof Activity)
                ((Activity) l).finish();
        }
    }

    /** Forgets every listener; with finish true the screens are finished too. */
    public void removeCommandAllListener(boolean finish) {
        if (finish)
            exitApp(0);
        synchronized (this) {
            listeners.clear();
            currentListener = null;
        }
    }
}
