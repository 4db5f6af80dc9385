/*
 * Static app-wide settings. loadConfig fills the fields from the mainconfig preferences once,
 * saveConfig writes them back, and checkDefaultTextSize adjusts text sizes by the stored font
 * size.
 */
package org.calnelor.messenger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the app as a whole, kept in the "mainconfig" preferences.
 */
public class SharedConfig {
    public static int fontSize = 16;
    public static boolean sortContactsByName;
    public static String pushString = "";
    public static String pushStringStatus = "";
    public static byte[] pushAuthKey;
    private static boolean configLoaded;

    private static SharedPreferences getPreferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }

    public static void loadConfig() {
        synchronized (SharedConfig.class) {
            // Without an application context the call returns with configLoaded still false, so a
            // later call can still load.
            if (configLoaded || ApplicationLoader.applicationContext == null) {
                return;
            }
            SharedPreferences preferences = getPreferences();
            fontSize = preferences.getInt("fons_size", 16);
            pushString = preferences.getString("pushString2", "");
            configLoaded = true;
        }
    }

    public static void saveConfig() {
        synchronized (SharedConfig.class) {
            // Only fontSize and pushString are written; the other fields are kept in memory only.
            getPreferences().edit()
                    .putInt("fons_size", fontSize)
                    .putString("pushString2", pushString)
                    .apply();
        }
    }

    /** A text size a message asks for, moved by as much as the user's font size is off the default 16. */
    public static int checkDefaultTextSize(int size) {
        // Example: with fontSize 18, a size of 14 becomes 16; with the default of 16, sizes pass
        // through unchanged.
        return size + fontSize - 16;
    }
}
