/*
 * Reports total RAM and the system partition size as one digit string. Each reader catches any
 * Throwable and returns 0. getExternalTotalBytes also measures the app's external files volume,
 * but getInfo leaves it out.
 */
package device.probe;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储指纹：总内存与系统分区总量。
 */
public final class StorageInfoProvider implements InfoProvider {

    public final Context appContext;

    public StorageInfoProvider(Context context) { this.appContext = context; }

    public static long getRootTotalBytes() {
        try {
            File rootDir = Environment.getRootDirectory();
            // StatFs on the system root directory gives the size of the partition mounted there;
            // it needs no context, which is why the method is static.
            StatFs stat = new StatFs(rootDir.getAbsolutePath());
            return stat.getTotalBytes();
        } catch (Throwable t) {
            return 0L;
        }
    }

    public final long getExternalTotalBytes() {
        try {
            File extDir = appContext.getExternalFilesDir(null);
            // Returns 0 when there is no external files directory or it cannot be read.
            if (extDir != null && extDir.canRead()) {
                StatFs stat = new StatFs(extDir.getAbsolutePath());
                return stat.getTotalBytes();
            }
        } catch (Throwable ignore) {}
        return 0L;
    }

    /**
     * @return 系统 MemoryInfo 中的总内存；异常返回 0
     */
    public final long getMemTotalBytes() {
        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.totalMem;
        } catch (Throwable t) {
            return 0L;
        }
    }

    @Override
    public final String getInfo() {
        // The two numbers are joined without a separator, so 3900000000 and 2000000000 give
        // "39000000002000000000".
        return String.valueOf(getMemTotalBytes()) + String.valueOf(getRootTotalBytes());
    }
}
