/*
 * Reads Global, Secure and System settings through the app's ContentResolver and cleans each
 * string value. getInfo concatenates a fixed selection of these, plus the 24-hour flag, into one
 * string with no separators. The mock location, RTT mode and USB storage readers are public
 * helpers that getInfo does not use. The int readers report failure as -1 instead of throwing.
 */
package device.probe;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;

/** 系统设置指纹（开发者选项、动画、辅助功能、输入法、System 设置及 24 小时制等）。 */
public final class SettingsInfoProvider implements InfoProvider {

    public final Context appContext;

    public SettingsInfoProvider(Context context) {
        this.appContext = context;
    }

    /** @return mock_location，异常返回 -1 */
    public final int getMockLocation() {
        try {
            return Settings.Secure.getInt(appContext.getContentResolver(), "mock_location", 0);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns 1 when the clock uses 24-hour format and 0 otherwise; getInfo appends this digit
     * last.
     */
    public final int getHourFormat() {
        return DateFormat.is24HourFormat(appContext) ? 1 : 0;
    }

    public final String getRttCallingMode() {
        // rtt_calling_mode is read only on API 28 and later; older releases give "".
        if (Build.VERSION.SDK_INT >= 28) {
            return ValueCleaner.clean(Settings.Secure.getString(
                    appContext.getContentResolver(), "rtt_calling_mode"));
        }
        return "";
    }

    public final String getTouchExploration() {
        return ValueCleaner.clean(Settings.Secure.getString(
                appContext.getContentResolver(), "touch_exploration_enabled"));
    }

    public final String getAccessibilityEnabled() {
        return ValueCleaner.clean(Settings.Secure.getString(
                appContext.getContentResolver(), "accessibility_enabled"));
    }

    public final String getDefaultInputMethod() {
        return ValueCleaner.clean(Settings.Secure.getString(
                appContext.getContentResolver(), "default_input_method"));
    }

    public final int getUsbMassStorage() {
        try {
            // This overload has no default, so a missing key throws SettingNotFoundException and
            // maps to -1. The Secure mock_location read instead defaults to 0 and returns -1 only
            // on other exceptions.
            return Settings.System.getInt(appContext.getContentResolver(), "usb_mass_storage_enabled");
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
    }

    /** 从 Global 取值后归一化。 */
    public final String getGlobalSetting(String key) {
        return ValueCleaner.clean(Settings.Global.getString(appContext.getContentResolver(), key));
    }

    @Override
    public final String getInfo() {
        // The order is fixed: four Global keys, then three Secure keys, then five System keys,
        // then the 24-hour digit. A missing key contributes whatever ValueCleaner.clean yields for
        // null.
        return getGlobalSetting("adb_enabled")
                + getGlobalSetting("development_settings_enabled")
                + getGlobalSetting("transition_animation_scale")
                + getGlobalSetting("window_animation_scale")
                + getAccessibilityEnabled()
                + getDefaultInputMethod()
                + getTouchExploration()
                + ValueCleaner.clean(Settings.System.getString(appContext.getContentResolver(), "alarm_alert"))
                + ValueCleaner.clean(Settings.System.getString(appContext.getContentResolver(), "date_format"))
                + ValueCleaner.clean(Settings.System.getString(appContext.getContentResolver(), "end_button_behavior"))
                + ValueCleaner.clean(Settings.System.getString(appContext.getContentResolver(), "font_scale"))
                + ValueCleaner.clean(Settings.System.getString(appContext.getContentResolver(), "screen_off_timeout"))
                + getHourFormat();
    }
}
