/*
 * Build-time switches and fixed strings read across the app: logging and debug flags, the storage
 * mode, the notification action and log tag, the app's own link prefixes, and a participant limit.
 */
package org.calnelor.messenger;

public class BuildVars {
    public static boolean LOGS_ENABLED = true;
    public static boolean DEBUG_VERSION = false;
    public static boolean DEBUG_PRIVATE_VERSION = false;
    /**
     * True on API 29 (Android 10) and below, evaluated once when the class loads.
     */
    public static boolean NO_SCOPED_STORAGE = android.os.Build.VERSION.SDK_INT <= 29;
    public static String NotifyOpenAction = "com.calnelor.aim.openNotify";
    public static String notificationTag = "[push] ";
    /** Links of the app itself: its own scheme, and its short invite links. */
    public static String YKTag = "aim://";
    public static String urlInviteLinkShort = "https://aim.link/";
    /** The start of what another device's login QR code holds; the base64url token follows. */
    public static String aimLoginTokenStuff = "aim://login?token=";

    public static int channelParticipantsLimit = 200;
}
