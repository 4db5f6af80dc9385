/*
 * Manages device push registration through the XGPush SDK. initPush registers the device, stores
 * the returned token in SharedConfig.pushString and then binds the account. destroyPush unbinds,
 * asks the server to drop the token and unregisters from the SDK. One lazily created instance
 * serves every account, while per-account data comes from UserConfig and ConnectionsManager,
 * indexed by the account number. SDK results arrive through asynchronous callbacks.
 */
package org.calnelor.messenger;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calnelor.utils.TimerUtils;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;

public class MsgPushController {

    private static final Object SINGLE_LOCK = new Object();
    private static volatile MsgPushController instance = null;

    private MsgPushController() {
    }

    /**
     * Double-checked locking: the unlocked first check skips the lock once the instance exists,
     * and volatile makes the fully built object visible to other threads.
     */
    public static MsgPushController getInstance() {
        if (instance == null) {
            synchronized (SINGLE_LOCK) {
                if (instance == null) {
                    instance = new MsgPushController();
                }
            }
        }
        return instance;
    }

    public void initPush(final Context context, final int currentAccount) {
        XGPushConfig.enableDebug(context, BuildVars.LOGS_ENABLED);
        XGPushConfig.enablePullUpOtherApp(context, true);

        // Only a status string is set here; the real token is written later by the registration
        // callback.
        SharedConfig.pushStringStatus = "__NO_GOOGLE_PLAY_SERVICES__";

        // Vendor channels are configured and enabled before registerPush runs, so registration
        // starts with them in place.
        initFactoryPush(context);
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override //信鸽推送注册成功
            public void onSuccess(Object data, int flag) {
                FileLog.d("TPNS注册成功，设备token为：" + data);
                // The token is stored before bindPushInfo, which sends it to the server;
                // unregistration reads it later. String.valueOf turns null data into the text
                // "null".
                SharedConfig.pushString = String.valueOf(data);
                bindPushInfo(context, currentAccount);
            }

            @Override//信鸽推送注册失败
            public void onFail(Object data, int errCode, String msg) {
                // On failure only a log line is written: pushString keeps its old value and no
                // binding happens.
                FileLog.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    private void initFactoryPush(Context context) {
        XGPushConfig.setMiPushAppId(context, "YOUR_MIPUSH_APP_ID"); //设置小米push的appId
        XGPushConfig.setMiPushAppKey(context, "YOUR_MIPUSH_APP_KEY"); //设置小米push的appKey
        XGPushConfig.setMzPushAppId(context, "YOUR_MZPUSH_APP_ID"); //设置魅族Push的appId
        XGPushConfig.setMzPushAppKey(context, "YOUR_MZPUSH_APP_KEY");

        XGPushConfig.setOppoPushAppId(context, "YOUR_OPPOPUSH_APP_ID"); //oppo的appId
        XGPushConfig.setOppoPushAppKey(context, "YOUR_OPPOPUSH_APP_KEY");  //oppo的appKey
        XGPushConfig.enableOtherPush(context, true);
    }

    /**
     * 取消注册设备并解绑
     *
     * @param currentAccount 当前账号
     */
    public void destroyPush(final int currentAccount, final TLSimpleCallback callback) {
        FileLog.d("【点击退出】 destroyPush");
        unBindPushInfo(new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                FileLog.d(String.valueOf(callback) + " destroyPush onSuccess: " + data);
                // Runs before the SDK unregistration and reads the token that registration stored
                // in SharedConfig.pushString.
                unRegisterDeviceProtocol(currentAccount);
                unRegisterPushSDK();
                if (callback != null) {
                    ApplicationLoader.applicationHandler.post(() -> callback.onResult(null));
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                FileLog.d(String.valueOf(callback) + " destroyPush onFail: " + data);
                unRegisterDeviceProtocol(currentAccount);
                unRegisterPushSDK();
                if (callback != null) {
                    ApplicationLoader.applicationHandler.post(() -> callback.onResult(null));
                }
            }
        });
    }

    private void unRegisterDeviceProtocol(final int currentAccount) {
        // A request is sent only when this account was registered for push and a token exists;
        // otherwise nothing is sent.
        if (UserConfig.getInstance(currentAccount).registeredForPush && !TextUtils.isEmpty(SharedConfig.pushString)) {
            TLRPC.TL_account_unregisterDevice req = new TLRPC.TL_account_unregisterDevice();
            req.token = SharedConfig.pushString;
            req.token_type = 102;
            UserConfig userConfig0 = UserConfig.getInstance(0);
            // For an account other than 0, the user id of account 0 is added to other_uids when
            // account 0 is activated.
            if (currentAccount != 0 && userConfig0.isClientActivated()) {
                req.other_uids.add(userConfig0.getClientUserId());
            }
            // The server's reply and any error are only logged; nothing is retried.
            ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
                FileLog.d("unRegisterPush() called, response=" + response + (error != null ? ", error=" + error.code + "-" + error.text : ", error = null"));
            });
        }
    }

    private void unRegisterPushSDK() {
        XGPushManager.unregisterPush(ApplicationLoader.applicationContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                FileLog.d("反注册成功");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                FileLog.d("反注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    /**
     * clearAccounts runs asynchronously and its result is only logged. The given callback is
     * called at once with null data and flag -1, so destroyPush always continues through its
     * onSuccess branch.
     */
    private void unBindPushInfo(XGIOperateCallback callback) {
        FileLog.d("TPNS clearAccounts - 退出解绑：" + UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());

        XGPushManager.clearAccounts(ApplicationLoader.applicationContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                FileLog.d("TPNS clearAccounts() onSuccess, data:" + data + ", flag:" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                FileLog.d("TPNS clearAccounts() onFail, data:" + data + ", code:" + errCode + ", msg:" + msg);
            }
        });

        callback.onSuccess(null, -1);
    }


    /**
     * 设置账号
     *
     * @param context        context
     * @param currentAccount 当前登录账号
     */
    public void bindPushInfo(final Context context, final int currentAccount) {
        // Returns at once for an account that is not activated. Otherwise the work runs in
        // noTimeToCountDown after the TimerUtils countdown of 2 ends; timePeriod ticks are
        // ignored.
        UserConfig userConfig = UserConfig.getInstance(currentAccount);
        if (!userConfig.isClientActivated()) {
            return;
        }
        FileLog.d(BuildVars.notificationTag + "bindPushInfo() Entered");
        TimerUtils.Companion.timerToCountDown(2L, new TimerUtils.CountDownListener() {
            @Override
            public void noTimeToCountDown() {
                long currentAuthKeyId = ConnectionsManager.getInstance(currentAccount).getCurrentAuthKeyId();
                byte[] bytes = Utilities.longToBytes(currentAuthKeyId);
                //存库
                if (SharedConfig.pushAuthKey == null || !Arrays.equals(bytes, SharedConfig.pushAuthKey)) {
                    SharedConfig.pushAuthKey = bytes;
                    SharedConfig.saveConfig();
                }
                List<XGPushManager.AccountInfo> accounts = new ArrayList<>();
                // The SDK account name is the client user id, a hyphen, then the auth key id as
                // text. User id 42 gives "42-" followed by longToString of the key id, so a new
                // auth key produces a new account name.
                String customUserId = UserConfig.getInstance(currentAccount).clientUserId + "-" + Utilities.longToString(currentAuthKeyId);
                accounts.add(new XGPushManager.AccountInfo(2, customUserId));
                FileLog.d(BuildVars.notificationTag + "bindPushInfo() customUserId = " + customUserId + ", authKey=" + currentAuthKeyId + ", authKeyId: " + "0x" + Long.toHexString(currentAuthKeyId));

                // The token is sent to the server before the SDK account upsert, whose result is
                // only logged.
                TencentPushNotificationService.sendRegistrationToServer(SharedConfig.pushString);

                XGPushManager.upsertAccounts(context, accounts, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        FileLog.d(BuildVars.notificationTag + "TPNS bindPushInfo() onSuccess, data:" + data + ", flag:" + flag);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        FileLog.d(BuildVars.notificationTag + "TPNS bindPushInfo() onFail, data:" + data + ", code:" + errCode + ", msg:" + msg);
                    }
                });
            }

            @Override
            public void timePeriod(long millisUntilFinished) {

            }
        });

    }


}
