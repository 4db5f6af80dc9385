package org.calnelor.messenger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import org.calnelor.ui.tools.utils.AppUtils;
import org.calnelor.ui.tools.utils.ContextUtils;
import org.calnelor.utils.NotificationChannelUtils;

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelUtils.createNotificationChannels();
        }
        // The consent dialog starts the rest: without consent nothing but the UI runs.
        if (AppUtils.isPrivacyPolicy(applicationContext)) {
            postInitApplication();
        }
    }

    /**
     * Loads the signed-in account, connects it and registers for push; runs once, after the user
     * consented.
     */
    public static void postInitApplication() {
        if (applicationInited) {
            return;
        }
        applicationInited = true;
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            UserConfig.getInstance(a).loadConfig();
        }
        MsgPushController.getInstance().initPush(applicationContext, UserConfig.selectedAccount);
        AccountInstance.getInstance(UserConfig.selectedAccount).getMessagesController().loadCurrentUser();
    }

    public static boolean isNetworkOnline() {
        ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnectedOrConnecting();
    }
}
