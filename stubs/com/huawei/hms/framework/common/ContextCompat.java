/* Stand-in for the Huawei HMS framework's ContextCompat (not served): the members the code calls. */
package com.huawei.hms.framework.common;

import android.content.Context;

public class ContextCompat {
    public static Object getSystemService(Context context, String name) {
        return context == null ? null : context.getSystemService(name);
    }
}
