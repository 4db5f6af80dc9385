/*
 * Reads network and app details from the device and the held context. These are the first IPv4
 * address that is not loopback, the installed APK file's modification time in seconds, and the
 * first configured locale in lower case. The class does not implement InfoProvider, so callers use
 * these methods directly.
 */
package device.probe;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络及应用字段：IP地址、APK安装时间戳、语言区域
 */
public final class NetworkInfo {

    public final Context context;

    public NetworkInfo(Context context) {
        this.context = context;
    }


    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String ipAddress() {
        InetAddress p = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enip = ni.getInetAddresses(); enip.hasMoreElements(); ) {
                    p = enip.nextElement();
                    // An address counts as IPv4 when its text has no colon; a match breaks the
                    // inner loop with p still set, otherwise p is reset so the outer check moves
                    // to the next interface.
                    if (!p.isLoopbackAddress() && p.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else p = null;
                }
                if (p != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return p != null ? p.toString().replace("/", "") : "";
    }

    /**
     * APK安装时间戳（秒）
     */
    public final long apkTimestamp() {
        String apkPath = context.getApplicationInfo().sourceDir;
        File file = new File(apkPath);
        if (file.exists()) {
            // lastModified is in milliseconds, so 5000123 becomes 5000; a missing file gives 0.
            return file.lastModified() / 1000;
        }
        return 0;
    }


    /**
     * 首选语言区域（小写）
     */
    public final String locale() {
        // Locale.toString joins language and region with an underscore, so en-US becomes "en_us";
        // getLocales requires API 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0).toString().toLowerCase();
    }

}
