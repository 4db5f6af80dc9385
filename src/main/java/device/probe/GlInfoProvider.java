/*
 * Returns the OpenGL ES version string from ActivityManager's device configuration as this
 * provider's info, with "" as the fallback.
 */
package device.probe;

import android.app.ActivityManager;
import android.content.Context;

/** OpenGL ES 版本。 */
public final class GlInfoProvider implements InfoProvider {

    public final Context appContext;

    public GlInfoProvider(Context context) {
        this.appContext = context;
    }

    /**
     * @return OpenGL ES 版本号（ActivityManager 反馈）；取不到返回 ""
     */
    public final String getGlEsVersion() {
        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // A null configuration, or any Throwable such as a failed service lookup, falls
            // through to the empty string.
            if (am.getDeviceConfigurationInfo() != null) {
                return am.getDeviceConfigurationInfo().getGlEsVersion();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    @Override
    public final String getInfo() {
        return getGlEsVersion();
    }
}
