/*
 * Bundles one check run: the application context, the native helper, a fresh set of flags and a
 * package scanner built on the same context. Checks write results into config, and
 * collectDeviceProps later flattens them into strings with the custom params appended as one extra
 * field.
 */
package app.device;

import android.content.Context;

import app.model.ManifestSlots;

import com.calnelor.jiagu.InnerUtils;
import com.calnelor.jiagu.YkSafeUtils;

/**
 * What the environment checks work on and fill: the check flags, the package scanner and the
 * native helper.
 */
public final class DeviceProbe {
    public final Context context;
    public final InnerUtils utils;
    public final ManifestSlots config = new ManifestSlots();
    public final PackageScanner packageScanner;

    public DeviceProbe(Context context, InnerUtils utils) {
        // Keeping only the application context means a short-lived context passed in is not
        // retained.
        this.context = context.getApplicationContext();
        this.utils = utils;
        this.packageScanner = new PackageScanner(context);
    }

    /**
     * The env data fields: every check flag in slot order, then the custom params the app set.
     */
    public String[] collectDeviceProps() {
        int[] values = config.values();
        // One extra slot holds the custom params: values() gives 39 flags, so the array has 40
        // entries with CUSTOMPARAMS at index 39.
        String[] props = new String[values.length + 1];
        for (int i = 0; i < values.length; i++) {
            props[i] = String.valueOf(values[i]);
        }
        props[values.length] = YkSafeUtils.CUSTOMPARAMS;
        return props;
    }
}
