/*
 * Stand-in for the push SDK's XGPushManager (a push service, not to be had here): a plain
 * stand-in with the members the app calls. registerPush hands back a device token (one per
 * install, kept until unregisterPush); the accounts bound to the token are kept in memory. A
 * notification that the push service opens carries its custom content in the "custom_content"
 * extra of the launch intent.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XGPushManager {
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    private static String token;
    private static final List<AccountInfo> accounts = new ArrayList<>();

    public static class AccountInfo {
        public int accountType;
        public String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    public static String getCustomContentFromIntent(Context context, Intent intent) {
        return intent != null ? intent.getStringExtra(EXTRA_CUSTOM_CONTENT) : null;
    }

    /** The token the push service issued to this device, or null when not registered. */
    public static synchronized String getToken(Context context) {
        return token;
    }

    /** The accounts bound to this device's token. */
    public static synchronized List<AccountInfo> getAccounts() {
        return new ArrayList<>(accounts);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String issued;
        synchronized (XGPushManager.class) {
            if (token == null) {
                // Here the token is a random UUID made on the device and no server is contacted,
                // unlike the push SDK, which registers with its servers to be issued one.
                token = UUID.randomUUID().toString().replace("-", "");
            }
            issued = token;
        }
        answer(callback, issued, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        synchronized (XGPushManager.class) {
            if (token == null) {
                answer(callback, null, "not registered");
                return;
            }
            token = null;
            accounts.clear();
        }
        answer(callback, null, null);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> list, XGIOperateCallback callback) {
        synchronized (XGPushManager.class) {
            if (token == null) {
                answer(callback, null, "not registered");
                return;
            }
            for (AccountInfo info : list) {
                accounts.removeIf(old -> old.accountType == info.accountType);
                accounts.add(info);
            }
        }
        answer(callback, token, null);
    }

    public static void clearAccounts(Context context, XGIOperateCallback callback) {
        synchronized (XGPushManager.class) {
            accounts.clear();
        }
        answer(callback, null, null);
    }

    /** The SDK answers on the main thread; failures carry code -1 and the reason. */
    private static void answer(XGIOperateCallback callback, Object data, String failure) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) {
                callback.onSuccess(data, 0);
            } else {
                callback.onFail(data, -1, failure);
            }
        });
    }
}
