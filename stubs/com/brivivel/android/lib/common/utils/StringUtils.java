/* Stand-in for the file-sync client library: string helpers. */
package com.brivivel.android.lib.common.utils;

public class StringUtils {
    public static String removePrefix(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }
}
