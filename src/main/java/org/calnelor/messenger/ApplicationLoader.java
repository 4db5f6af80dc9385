package org.calnelor.messenger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import org.calnelor.ui.tools.utils.AppUtils;
import org.calnelor.ui.tools.utils.ContextUtils;

public class ApplicationLoader extends Application {

    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    private static volatile boolean applicationInited;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
        ContextUtils.INSTANCE.init(applicationContext, applicationHandler);
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        // The consent dialog starts the rest: without consent nothing but the UI runs.
        if (AppUtils.isPrivacyPolicy(applicationContext)) {
            postInitApplication();
        }
    }

    /**
     * Loads the signed-in account and connects it; runs once, after the user consented.
     */
    public static void postInitApplication() {
        if (applicationInited) {
            return;
        }
        applicationInited = true;
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            UserConfig.getInstance(a).loadConfig();
        }
        AccountInstance.getInstance(UserConfig.selectedAccount).getMessagesController().loadCurrentUser();
    }
}
