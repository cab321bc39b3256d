package com.app.lib.core;

/**
 * Receives the commands the ActivityStack hands out.
 */
public interface CommandListener {
    void recivedCommand(CommandEvent event);
}
