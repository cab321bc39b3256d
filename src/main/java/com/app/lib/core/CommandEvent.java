package com.app.lib.core;

/**
 * One command: its id and its arguments (may be null).
 */
public class CommandEvent {
    private int cmdId;
    private Object[] cmd;

    public CommandEvent(int cmdId, Object[] cmd) {
        this.cmdId = cmdId;
        this.cmd = cmd;
    }

    public int getCmdId() {
        return cmdId;
    }

    public Object[] getCmd() {
        return cmd;
    }
}
