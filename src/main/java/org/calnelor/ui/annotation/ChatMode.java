package org.calnelor.ui.annotation;

/**
 * Constant holder for chat fragment modes; the values are not in declaration order, so compare
 * against the named constants, never by position.
 */
public @interface ChatMode {
    /**
     * Mode: normal chat view
     */
    int MODE_NORMAL = 0;
    /**
     * Mode: chat without sending button.
     * Fragment was opened from ActionBar pinned view
     */
    int MODE_PINNED = 2;
    /**
     * Mode: chat without user picture and header.
     * Fragment was opened from ActionBar scheduled view
     */
    int MODE_SCHEDULED = 1;
}
