/*
 * Writes error messages to FileLog on one line: the tag, a colon, a space and the message.
 */
package org.calnelor.ui.tools.utils;

import org.calnelor.messenger.FileLog;

/**
 * The log of the tools: written to the app's log.
 */
public class Log_OC {
    public static void e(String tag, String message) {
        FileLog.e(tag + ": " + message);
    }
}
