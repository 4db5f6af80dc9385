/*
 * Normalises a string so that it is never null: non-empty text is returned unchanged and anything
 * else becomes "".
 */
package device.probe;

import android.text.TextUtils;

public abstract class ValueCleaner {
    /**
     * Both null and "" become "", so callers never receive null.
     */
    public static String clean(String text) {
        // An exception from the emptiness check also falls through to "".
        try {
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        } catch (Exception ignored) {

        }
        return "";
    }
}
