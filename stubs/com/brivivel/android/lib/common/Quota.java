/* Stand-in for the file-sync client library: a user's storage quota in bytes. */
package com.brivivel.android.lib.common;

public class Quota {
    public long free;
    public long used;
    public long total;
}
