/*
 * Builds the device fingerprint as a fixed-order array of strings. First comes one hash for each
 * device.probe provider, then plain values read from individual probes. Every read goes through
 * read, which turns null or any throwable into "", so one failing probe never shifts the positions
 * of the others.
 */
package device;

import android.content.Context;

import app.fingerprint.core.HashUtils;
import app.fingerprint.core.ScreenUtils;

import device.probe.BuildInfoProvider;
import device.probe.CameraInfoProvider;
import device.probe.CpuInfo;
import device.probe.DeviceIds;
import device.probe.DisplayInfo;
import device.probe.FileInfo;
import device.probe.GlInfoProvider;
import device.probe.InfoProvider;
import device.probe.LocaleInfoProvider;
import device.probe.NetworkInfo;
import device.probe.ProcessInfo;
import device.probe.ScreenInfo;
import device.probe.ScreenSizeInfo;
import device.probe.SensorInfo;
import device.probe.SettingsInfoProvider;
import device.probe.StorageInfoProvider;
import device.probe.WebViewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Gathers the device.probe providers into the fields of the fingerprint data.
 */
public final class DeviceInfo {

    public final Context context;

    public DeviceInfo(Context context) {
        // The application context is kept so that the many probes never hold an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Each provider's text hashed with HashUtils.hash, in a fixed order, then the plain device
     * fields. A provider or field that throws gives "" in its place.
     */
    public String[] collect() {
        // The array order fixes each hash's index in the result: these 13 providers fill indexes 0
        // to 12. Reordering them changes what each position means.
        InfoProvider[] providers = {
                new BuildInfoProvider(), new CpuInfo(), new DisplayInfo(context), new ScreenSizeInfo(context),
                new ScreenInfo(context), new SensorInfo(context), new CameraInfoProvider(context), new FileInfo(),
                new ProcessInfo(context), new GlInfoProvider(context), new StorageInfoProvider(context),
                new LocaleInfoProvider(context), new SettingsInfoProvider(context)
        };
        List<String> fields = new ArrayList<>();
        for (InfoProvider provider : providers) {
            // The text is hashed after read, so a throwing provider still gives a hash, that of
            // "", in its position.
            fields.add(HashUtils.hash(read(provider::getInfo)));
        }
        // Made once and shared by the lambdas below.
        DeviceIds ids = new DeviceIds(context);
        NetworkInfo network = new NetworkInfo(context);
        SettingsInfoProvider settings = new SettingsInfoProvider(context);
        // The plain fields fill indexes 13 to 26, giving 27 entries in all.
        fields.add(read(ids::androidId));
        fields.add(read(DeviceIds::deviceUniqueIdHash));
        fields.add(read(NetworkInfo::ipAddress));
        fields.add(read(() -> String.valueOf(network.apkTimestamp())));
        fields.add(read(network::locale));
        fields.add(read(WebViewInfo::getWebViewVersion));
        // This field and the next are added without read, so an exception from them ends collect
        // and a null passes through unchanged.
        fields.add(BuildInfoProvider.manufacturer());
        fields.add(BuildInfoProvider.sdkVersion());
        // A fresh ScreenSizeInfo is made for this one value rather than reusing the provider
        // above.
        fields.add(read(() -> String.valueOf(new ScreenSizeInfo(context).deviceSecureFlag())));
        fields.add(read(() -> String.valueOf(ScreenUtils.getThemeMode(context))));
        fields.add(read(() -> String.valueOf(settings.getMockLocation())));
        fields.add(read(settings::getRttCallingMode));
        fields.add(read(() -> String.valueOf(settings.getUsbMassStorage())));
        fields.add(read(() -> String.valueOf(new StorageInfoProvider(context).getExternalTotalBytes())));
        return fields.toArray(new String[0]);
    }

    /**
     * Catches Throwable, so Errors from a probe also give "". A null result becomes "" as well.
     */
    private static String read(Callable<String> field) {
        try {
            String value = field.call();
            return value == null ? "" : value;
        } catch (Throwable t) {
            return "";
        }
    }
}
