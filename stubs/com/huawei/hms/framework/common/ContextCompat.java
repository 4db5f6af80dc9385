/*
 * Stand-in for the Huawei HMS framework's ContextCompat (part of a vendor push SDK, not to be had
 * here): the system service lookup the app calls.
 */
package com.huawei.hms.framework.common;

import android.content.Context;

public class ContextCompat {
    public static Object getSystemService(Context context, String name) {
        return context == null ? null : context.getSystemService(name);
    }
}
