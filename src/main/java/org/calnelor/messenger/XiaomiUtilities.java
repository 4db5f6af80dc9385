/*
 * Reports true only when Build.MANUFACTURER equals "Xiaomi", ignoring case.
 */
package org.calnelor.messenger;

import android.os.Build;

public class XiaomiUtilities {

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
