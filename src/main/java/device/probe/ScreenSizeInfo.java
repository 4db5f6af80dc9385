/*
 * Reports the screen size as long side and short side in dp, plus the density, using metrics
 * supplied by ScreenUtils. getInfo returns only this string; deviceSecureFlag is a separate 1/0
 * lock check.
 */
package device.probe;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.DisplayMetrics;

import app.fingerprint.core.ScreenUtils;

/**
 * 屏幕尺寸字段：长边dp,短边dp,密度
 */
public final class ScreenSizeInfo implements InfoProvider {

    public final Context context;

    public ScreenSizeInfo(Context context) {
        this.context = context;
    }

    /**
     * 屏幕尺寸
     */
    public final String screenSize() {
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
        // Pixels are divided by the resources' density, which may differ from metrics.density. The
        // +0.5f before Math.round adds an extra half: 2400 px at density 3.0 gives 800.5, which
        // rounds to 801.
        int heightDp = Math.round(metrics.heightPixels / context.getResources().getDisplayMetrics().density + 0.5f);
        int widthDp = Math.round(metrics.widthPixels / context.getResources().getDisplayMetrics().density + 0.5f);

        String size;
        // Putting the larger side first gives the same result in portrait and landscape, for
        // example "801,361,3.0".
        if (heightDp > widthDp) {
            size = heightDp + "," + widthDp;
        } else {
            size = widthDp + "," + heightDp;
        }

        size = size + "," + metrics.density;
        return size;
    }


    /**
     * 设备是否设置了安全锁（PIN、图案或密码）
     */
    public final int deviceSecureFlag() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure reflects a PIN, pattern or password only; unlike isKeyguardSecure, it
        // ignores SIM lock.
        return keyguardManager.isDeviceSecure() ? 1 : 0;
    }


    @Override
    public String getInfo() {
        return screenSize();
    }
}
