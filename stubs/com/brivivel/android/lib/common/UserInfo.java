/* Stand-in for the file-sync client library: a user's metadata, here its quota. */
package com.brivivel.android.lib.common;

public class UserInfo {
    public String id;
    public Quota quota;
}
