/*
 * Per-account state of the signed-in user, loaded once from the account's preferences and written
 * back on demand. The user is stored Base64 encoded as serialized TL data, with the push flag, the
 * organization sync time, the mini app tags and the assistant bot profiles beside it. Field access
 * goes through the instance's lock, and clearConfig wipes every key in the file.
 */
package org.calnelor.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.calnelor.yknet.SerializedData;
import org.calnelor.yknet.TLMicroApp;
import org.calnelor.yknet.TLRPC;

/**
 * The signed-in account of one slot: its user, kept in the "userconfing" preferences as
 * serialized TL data.
 */
public class UserConfig extends BaseController {
    /**
     * Only slot 0 exists, so every per-account array and loop in these files has a single entry.
     */
    public static final int MAX_ACCOUNT_COUNT = 1;
    public static int selectedAccount;

    public TLRPC.User currentUser;
    public int clientUserId;
    public boolean registeredForPush;
    public int lastOrganizationsSyncTime;
    private boolean configLoaded;

    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];

    public static UserConfig getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new UserConfig(num);
            }
            return Instance[num];
        }
    }

    public UserConfig(int instance) {
        super(instance);
    }

    private SharedPreferences getPreferences() {
        // Slot 0 uses the name userconfing as it stands; any other slot appends its number to
        // userconfig.
        String name = currentAccount == 0 ? "userconfing" : "userconfig" + currentAccount;
        return ApplicationLoader.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void loadConfig() {
        synchronized (this) {
            // A second call does nothing, even if the preferences have changed since.
            if (configLoaded) {
                return;
            }
            SharedPreferences preferences = getPreferences();
            registeredForPush = preferences.getBoolean("registeredForPush", false);
            lastOrganizationsSyncTime = preferences.getInt("lastOrganizationsSyncTime", 0);
            String user = preferences.getString("user", null);
            if (user != null) {
                byte[] bytes = Base64.decode(user, Base64.DEFAULT);
                SerializedData data = new SerializedData(bytes);
                // The first int read is the constructor id, which tells TLdeserialize which User
                // type follows.
                currentUser = TLRPC.User.TLdeserialize(data, data.readInt32(false), false);
                data.cleanup();
            }
            // clientUserId is set only when a user was stored; otherwise it keeps its earlier
            // value.
            if (currentUser != null) {
                clientUserId = currentUser.id;
            }
            configLoaded = true;
        }
    }

    public void saveConfig(boolean withFile) {
        synchronized (this) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("registeredForPush", registeredForPush);
            editor.putInt("lastOrganizationsSyncTime", lastOrganizationsSyncTime);
            // The user is written only when withFile is true and a user exists. The push flag and
            // sync time are written on every call.
            if (withFile && currentUser != null) {
                SerializedData data = new SerializedData();
                currentUser.serializeToStream(data);
                editor.putString("user", Base64.encodeToString(data.toByteArray(), Base64.DEFAULT));
                data.cleanup();
            }
            editor.apply();
        }
    }

    /**
     * The "frequent" mini apps as last saved; null when none are.
     */
    public TLMicroApp.MicroAppTag getCommonMicroApp() {
        String saved = getPreferences().getString("commonMicroApp", null);
        if (saved == null) {
            return null;
        }
        // Decoded the same way as the user: Base64, then a constructor id, then the tag.
        SerializedData data = new SerializedData(Base64.decode(saved, Base64.DEFAULT));
        return TLMicroApp.MicroAppTag.TLdeserialize(data, data.readInt32(false), false);
    }

    public void updateCommonMicroApp(TLMicroApp.MicroAppTag tag) {
        SerializedData data = new SerializedData();
        // tag must not be null, because it is serialized before anything is written.
        tag.serializeToStream(data);
        getPreferences().edit().putString("commonMicroApp", Base64.encodeToString(data.toByteArray(), Base64.DEFAULT)).apply();
    }

    public void clearConfig() {
        synchronized (this) {
            currentUser = null;
            clientUserId = 0;
            registeredForPush = false;
            lastOrganizationsSyncTime = 0;
            // clear() drops every key in this file, including the mini app tags and the assistant
            // profiles, not only the fields reset above.
            getPreferences().edit().clear().apply();
        }
    }

    public boolean isClientActivated() {
        synchronized (this) {
            return currentUser != null;
        }
    }

    public int getClientUserId() {
        synchronized (this) {
            // The id comes from currentUser, not from the clientUserId field, so it is 0 whenever
            // no user is set.
            return currentUser != null ? currentUser.id : 0;
        }
    }

    public TLRPC.User getCurrentUser() {
        synchronized (this) {
            return currentUser;
        }
    }

    public void setCurrentUser(TLRPC.User user) {
        synchronized (this) {
            currentUser = user;
            // user must not be null, because its id is read at once.
            clientUserId = user.id;
        }
    }

    /**
     * The assistant bot's profile (models, skills) as last loaded, kept per bot; null when none is.
     */
    public org.calnelor.network.bean.OpenClawProfileData getOpenClawProfile(int botId) {
        String saved = getPreferences().getString("openClawProfile" + botId, null);
        // Stored per bot id as Gson JSON under openClawProfile plus the id, for example
        // openClawProfile42.
        return saved == null ? null : new com.google.gson.Gson().fromJson(saved, org.calnelor.network.bean.OpenClawProfileData.class);
    }

    public void saveOpenClawProfile(int botId, org.calnelor.network.bean.OpenClawProfileData profile) {
        getPreferences().edit().putString("openClawProfile" + botId, new com.google.gson.Gson().toJson(profile)).apply();
    }
}
