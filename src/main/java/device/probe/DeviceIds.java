/*
 * Reads two device identifiers. androidId returns the Settings.Secure ANDROID_ID for the held
 * context. The static deviceUniqueIdHash creates a MediaDrm for a fixed scheme UUID, hashes its
 * device-unique-id property with SHA-256 and returns the digest as uppercase hex. Any failure in
 * that path yields an empty string, and the MediaDrm is released in finally.
 */
package device.probe;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备字段：deviceUniqueId、AndroidId
 */
public final class DeviceIds {

    public final Context context;
    /**
     * Uppercase table, so the hash is rendered as uppercase hex characters.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public DeviceIds(Context context) {
        this.context = context;
    }

    /**
     * Android ID
     */
    public final String androidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * MediaDrm 设备唯一ID的 SHA-256 值（十六进制）
     */
    public static String deviceUniqueIdHash() {
        String deviceUniqueId = "";
        MediaDrm mediaDrm = null;
        byte[] drmId;
        try {
            // The scheme UUID is fixed by these two constants; if the device cannot create a
            // MediaDrm for it, the constructor throws and the catch turns that into "".
            UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            mediaDrm = new MediaDrm(widevineUuid);
            drmId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(drmId);
            // A SHA-256 digest is 32 bytes, so hexChars ends up holding 64 characters.
            drmId = messageDigest.digest();
            final char[] hexChars = new char[drmId.length * 2];
            for (int i = 0; i < drmId.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255; byte -1 gives v = 255, high
                // nibble 15 and low nibble 15, written as "FF".
                int v = drmId[i] & 0xff;
                hexChars[i * 2] = HEX_DIGITS[v >>> 4];
                hexChars[i * 2 + 1] = HEX_DIGITS[v & 0xf];
            }
            deviceUniqueId = new String(hexChars);
        } catch (Throwable e) {
            // 出错时返回空字符串
            deviceUniqueId = "";
        } finally {
            // mediaDrm stays null if construction threw, so release runs only on an instance that
            // was actually created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (mediaDrm != null) {
                    mediaDrm.release();
                }
            } else {
                if (mediaDrm != null) {
                    mediaDrm.release();
                }
            }
        }
        return deviceUniqueId;
    }

}
