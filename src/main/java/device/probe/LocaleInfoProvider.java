/*
 * Builds a locale fingerprint by appending, with no separators, the first ringtone Uri, the asset
 * locales, the configuration country, the default language and the default time zone.
 * getAssetLocales supplies the asset part and is also callable on its own.
 */
package device.probe;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;

import java.util.Locale;
import java.util.TimeZone;

/** Locale / 时区指纹。 */
public final class LocaleInfoProvider implements InfoProvider {

    public final Context appContext;

    public LocaleInfoProvider(Context context) {
        this.appContext = context;
    }

    @Override
    public final String getInfo() {
        StringBuilder sb = new StringBuilder();
        // 铃声列表中第一个铃声的 Uri
        RingtoneManager rm = new RingtoneManager(appContext);
        Cursor ringtones = rm.getCursor();
        // When no Uri comes back for position 0 this part is empty; the cursor is closed right
        // after the lookup.
        sb.append(rm.getRingtoneUri(0) != null
                ? rm.getRingtoneUri(0).toString() : "");
        ringtones.close();
        // 资源可用 locale
        sb.append(getAssetLocales());
        // 当前国家 + 默认语言
        Configuration cfg = appContext.getResources().getConfiguration();
        sb.append((cfg != null && cfg.locale != null) ? cfg.locale.getCountry() : "");
        sb.append(Locale.getDefault().getLanguage());
        // 时区：id + 偏移分钟 + 展示名
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            // The offset is taken at the current instant in milliseconds and divided by 60000, so
            // it is in minutes and includes any daylight saving; a zone at +8 hours gives 28800000
            // / 60000 = 480.
            sb.append(tz.getID() + "," + tz.getOffset(System.currentTimeMillis()) / 60000
                    + "," + tz.getDisplayName());
        } else {
            sb.append("");
        }
        return sb.toString();
    }

    public final String getAssetLocales() {
        String[] locales = appContext.getAssets().getLocales();
        StringBuilder sb = new StringBuilder();
        // Locales are joined with no separator between them.
        for (String locale : locales) sb.append(locale);
        return sb.toString();
    }
}
