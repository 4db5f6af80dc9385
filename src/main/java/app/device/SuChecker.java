/*
 * Returns true for the first path in array order that exists, and false only after all six paths
 * are checked.
 */
package app.device;

import java.io.File;

/**
 * Looks for an su binary where rooted Android systems put one.
 */
public abstract class SuChecker {

    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su", "/su/bin/su"
    };

    public static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            // The try wraps each path separately, so an exception on one path skips only that
            // path.
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
