/* Stand-in for the file-sync client library: the kinds of share, by their OCS number. */
package com.brivivel.android.lib.resources.shares;

public enum ShareType {
    USER(0), GROUP(1), PUBLIC_LINK(3);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
