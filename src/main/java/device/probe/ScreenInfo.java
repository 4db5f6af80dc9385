/*
 * Collects security settings. These are the storage encryption status from DevicePolicyManager as
 * a word, the name and info text of each installed java.security provider, and whether the
 * keyguard is secured. getInfo concatenates them in that order with no separators, with the lock
 * flag as 1 or 0.
 */
package device.probe;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.util.Pair;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;

/**
 * 安全字段：存储加密状态、安全提供者、锁屏是否设置密码
 */
public final class ScreenInfo implements InfoProvider {


    public final Context context;

    public ScreenInfo(Context context) {
        this.context = context;
    }

    /**
     * Providers appear in the order Security.getProviders returns them, which is their preference
     * order.
     */
    public static String securityProviders() {
        ArrayList<Pair<String, String>> providerList = new ArrayList<>();
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            String name = provider.getName();
            // A null info string is replaced by "", so the text "null" never enters the result.
            String info = provider.getInfo() != null ? provider.getInfo() : "";
            providerList.add(new Pair<>(name, info));
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < providerList.size(); i++) {
            builder.append(providerList.get(i).first).append(providerList.get(i).second);
        }
        return builder.toString();
    }


    /**
     * 存储加密状态
     */
    public final String encryptionStatus() {
        String status;
        final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Any status code not listed maps to an empty string.
        switch (dpm.getStorageEncryptionStatus()) {
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
                status = "activating";
                break;
            case DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
                status = "inactive";
                break;
            case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
                status = "unsupported";
                break;
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                status = "active";
                break;
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER:
                status = "active_per_user";
                break;
            default:
                status = "";
                break;
        }
        return status;
    }


    /**
     * 锁屏是否设置了密码
     */
    public final int lockScreenSecure() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardSecure is true for a PIN, pattern or password, or when a SIM card is currently
        // locked.
        return km.isKeyguardSecure() ? 1 : 0;
    }

    @Override
    public String getInfo() {
        // An encrypted device with one provider "P" whose info is "I" and a PIN set gives
        // "activePI1".
        return encryptionStatus() + securityProviders() + lockScreenSecure();
    }

}
