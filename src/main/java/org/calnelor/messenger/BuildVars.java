package org.calnelor.messenger;

public class BuildVars {
    public static boolean LOGS_ENABLED = true;
    public static boolean NO_SCOPED_STORAGE = android.os.Build.VERSION.SDK_INT <= 29;
    public static String NotifyOpenAction = "com.calnelor.aim.openNotify";
}
