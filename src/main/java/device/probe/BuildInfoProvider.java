/*
 * Joins cleaned Build constants and one system property into a single hardware identity string
 * returned by getInfo. The two static helpers return the same cleaned manufacturer and SDK values
 * on their own.
 */
package device.probe;

import android.os.Build;

import com.calnelor.fingerprint.utils.FingerInnerUtils;

/** Build 常量拼接，作为设备硬件身份输入。 */
public final class BuildInfoProvider implements InfoProvider {

    /** 供 safeK7 取系统属性名使用的工具实例。 */
    public final FingerInnerUtils fingerUtils = new FingerInnerUtils();

    @Override
    public final String getInfo() {
        // Fields are joined with no separator in this fixed order, so reordering changes every
        // resulting string; Build.HOST is appended as-is, without ValueCleaner.
        return ValueCleaner.clean(Build.MANUFACTURER)
                + ValueCleaner.clean(Build.MODEL)
                + ValueCleaner.clean(Build.VERSION.RELEASE)
                + ValueCleaner.clean(String.valueOf(Build.VERSION.SDK_INT))
                + ValueCleaner.clean(System.getProperty(FingerInnerUtils.safeK7(fingerUtils)))
                + ValueCleaner.clean(Build.FINGERPRINT)
                + Build.HOST;
    }

    public static String manufacturer() {
        return ValueCleaner.clean(Build.MANUFACTURER);
    }

    public static String sdkVersion() {
        return ValueCleaner.clean(String.valueOf(Build.VERSION.SDK_INT));
    }
}
