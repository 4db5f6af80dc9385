/*
 * Provides a process-wide entry point, created lazily from the application context, that binds
 * DataCollectService and drives its EnvManager. init stores SignConfig keys, installs the crash
 * handler and binds the service; a repeat init rebuilds the EnvManager through initService
 * instead. This class only ever assigns null to dataCollectService, so the request methods log and
 * return until it is set from elsewhere. Requests build a payload with InnerUtils, wrap it in an
 * envelope, pass it through safeP8 and safeP9 and post the string under Host.HOST.
 */
package com.calnelor.jiagu;

import app.cytabex.AccountPostCallback;
import app.cytabex.EnvListenerAdapter;
import app.cytabex.EnvManager;

import app.net.signed.HttpClientHolder;
import app.net.signed.SignConfig;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Message;
import android.text.TextUtils;

import com.calnelor.fingerprint.FingerPrint;
import com.calnelor.fingerprint.utils.Host;
import com.calnelor.jiagu.service.DataCollectService;
import com.calnelor.logsys.utils.CrashHandler;

import datacollect.DataCollectServiceConnection;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mishvs.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class YkSafeUtils {

    public static String TAG = "YkSafe";
    /**
     * volatile is required so the double-checked locking in getInstance never publishes a partly
     * built instance.
     */
    private static volatile YkSafeUtils instance;

    public static String CUSTOMPARAMS = "";

    private Context context;

    /**
     * True only after a successful bindService; destory uses it to skip unbinding when nothing was
     * bound.
     */
    private volatile boolean isBound = false;

    public volatile DataCollectService dataCollectService;
    /**
     * One connection object is reused for bind and unbind, since unbindService must receive the
     * same instance.
     */
    private ServiceConnection connection = new DataCollectServiceConnection(this);

    private volatile Intent serviceIntent;
    private volatile IDeviceListener listener;

    private YkSafeUtils(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used; later contexts are ignored, and storing the
     * application context keeps no Activity alive.
     */
    public static YkSafeUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (YkSafeUtils.class) {
                if (instance == null) {
                    instance = new YkSafeUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while dataCollectService is null; otherwise it releases the service, attaches a
     * fresh EnvManager with the current listener and posts message what=1 to its handler, so that
     * work runs on the handler's thread.
     */
    public final void initService() {
        Logger.debug("devlog", "initService dataCollectService = " + dataCollectService);
        if (dataCollectService != null) {
            DataCollectService service = dataCollectService;
            service.release();
            EnvManager manager = new EnvManager(context, listener);
            service.envManager = manager;
            Message message = manager.handler.obtainMessage();
            message.what = 1;
            manager.handler.sendMessage(message);
        }
    }

    /**
     * 是对安卓应用签名的SHA1来进行判断
     */
    public String getSgsExceptData() {
        // Stays "" when the signature check passes; only a failed check produces JSON with keys p
        // and s.
        String result = "";
        String packageName = context.getPackageName();
        String sha1;
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed.
            Signature signature = signatures[0];
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(signature.toByteArray());
            byte[] bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Each byte becomes two uppercase hex digits and a colon, e.g. 0x0A, 0xFF give
                // "0A:FF:".
                builder.append(String.format("%02X:", Byte.valueOf(bytes[i])));
            }
            // Drops the trailing colon; a SHA-1 digest is 20 bytes, so the builder is never empty
            // here.
            builder.deleteCharAt(builder.length() - 1);
            sha1 = builder.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The empty sha1 still reaches safeB1, which rejects only null, so the native check
            // receives "".
            sha1 = "";
        }
        // 签名校验失败
        if (!InnerUtils.safeB1(new InnerUtils(), packageName, sha1)) {
            JSONObject object = new JSONObject();
            try {
                object.put("p", packageName);
                object.put("s", sha1);
                result = object.toString();
            } catch (JSONException ignore) {
            }
        }
        return result;
    }

    /**
     * 初始化并绑定服务
     */
    public void init(String appKey, String appSecret, IDeviceListener listener) {

        // Set before binding so every SignConfig-based envelope carries this appKey.
        SignConfig.appKey = appKey;
        SignConfig.appSecret = appSecret;

        CrashHandler.init();
        this.listener = listener;
        Logger.error("devlog", "init serviceIntent = " + serviceIntent);
        // A non-null serviceIntent means an earlier init bound successfully, so this call rebuilds
        // the EnvManager instead of binding again.
        if (serviceIntent == null) {
            serviceIntent = new Intent(context, DataCollectService.class);
            isBound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            if (!isBound) {
                // Cleared so a later init retries the bind.
                serviceIntent = null;
                Logger.error(TAG, "bindService failed");
            }
        } else {
            initService();
        }
    }

    public void sendEnvData() {
        if (dataCollectService == null) {
            Logger.error(TAG, "YkSafe sdk not init");
            return;
        }
        EnvManager manager = dataCollectService.envManager;
        manager.sendEnvData();
    }

    public void getFingerTagData(String token, IFingerTagListener fingerTagListener) {
        if (dataCollectService == null) {
            Logger.error(TAG, "YkSafe sdk not init");
            return;
        }
        EnvManager manager = dataCollectService.envManager;
        if (TextUtils.isEmpty(token)) {
            Logger.error("YkSafe", "token cannot be null");
            return;
        }
        // The token was already checked with isEmpty, so the builder never gets null;
        // Host.isShowProtoLog is each builder's boolean flag. Unlike postAccount, an empty body is
        // still posted: with the library unloaded, p8 returns null and p9 returns "".
        byte[] fetchData = InnerUtils.safeBuildFingerFetchInfoData(manager.utils, token, Host.isShowProtoLog);
        byte[] envelope = InnerUtils.safeBuildEnvelopeData(manager.utils, manager.context, fetchData,
                Host.isShowProtoLog);
        byte[] encrypted = InnerUtils.safeP8(manager.utils, envelope);
        String body = InnerUtils.safeP9(manager.utils, encrypted);
        HttpClientHolder.instance.post(Host.HOST + "msg/v2/f0/ts", body, new EnvListenerAdapter(fingerTagListener));
    }

    public String getToken() {
        if (dataCollectService == null) {
            Logger.error(TAG, "YkSafe sdk not init");
            return "";
        }
        EnvManager manager = dataCollectService.envManager;
        // The first non-empty token is cached in SignConfig; later calls return it without asking
        // the fingerprint again.
        if (TextUtils.isEmpty(SignConfig.token)) {
            SignConfig.token = manager.fingerPrint.getToken();
        }
        return SignConfig.token;
    }


    /**
     * 设置设备账号
     */
    public void setAccount(String account) {
        // Kept in both SignConfig and FingerPrint so both envelope builders see the same account.
        SignConfig.account = account;
        FingerPrint.setAccount(account);
    }

    public void setYkDeviceId(String deviceId) {
        SignConfig.deviceId = deviceId;
        FingerPrint.setYkDeviceId(deviceId);
    }

    /**
     * Static, so it can be set before getInstance is called.
     */
    public static void setCustomParams(String customParams) {
        CUSTOMPARAMS = customParams;
    }

    /**
     * Switches Logger output for the whole process.
     */
    public static void setLogEnable(boolean logEnable) {
        Logger.enabled = logEnable;
    }


    public void postAccount(String account) {
        if (dataCollectService == null) {
            Logger.error(TAG, "YkSafe sdk not init");
            return;
        }
        EnvManager manager = dataCollectService.envManager;
        // A null manager makes the call a silent no-op.
        if (manager != null) {
            String logId = "";
            // A null account is stored as "" in SignConfig and FingerPrint.
            if (account == null) {
                account = "";
            }
            SignConfig.account = account;
            FingerPrint.setAccount(account);
            FingerPrint fingerPrint = manager.fingerPrint;
            if (fingerPrint != null) {
                logId = fingerPrint.getLogId();
            }
            // Without a log id from the fingerprint no request is made.
            if (TextUtils.isEmpty(logId)) {
                Logger.error("YkSafe", "postAccount skipped: logId is empty");
                return;
            }
            byte[] patchData = InnerUtils.safeBuildPatchData(manager.utils, logId, Host.isShowProtoLog);
            byte[] envelope = InnerUtils.safeBuildEnvelopeData(manager.utils, manager.context, patchData,
                    Host.isShowProtoLog);
            byte[] encrypted = InnerUtils.safeP8(manager.utils, envelope);
            String body = InnerUtils.safeP9(manager.utils, encrypted);
            // The body is "" when any helper fell back to its default, for example an unloaded
            // library, where p8 returns null and safeP9 returns "".
            if (TextUtils.isEmpty(body)) {
                Logger.error("YkSafe", "postAccount skipped: patch serialization failed");
                return;
            }
            HttpClientHolder.instance.post(Host.HOST + "msg/v2/patch", body, new AccountPostCallback(manager));
        }
    }

    /**
     * Acts only after a successful bind; an IllegalArgumentException from unbinding is logged, not
     * rethrown. Clearing serviceIntent and dataCollectService lets a later init bind again, and
     * until then the request methods report the SDK as not initialised.
     */
    public void destory() {
        if (isBound && context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "unbindService: " + e.getMessage());
            }
            isBound = false;
            dataCollectService = null;
            serviceIntent = null;
            listener = null;
        }
    }
}
