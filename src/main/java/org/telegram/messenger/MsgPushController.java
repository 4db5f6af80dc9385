/*
 * Connects the app to the Tencent push SDK. initPush sets up vendor channels and registers the
 * device; on success it stores the token in SharedConfig.pushString and calls bindPushInfo, which
 * binds a per-account id built from the user id and auth key. destroyPush undoes this: it clears
 * SDK accounts, unregisters the token with the server if the account was registered, and
 * unregisters the SDK. SharedConfig.pushString links these steps, so bindPushInfo and
 * unRegisterDeviceProtocol rely on a prior successful registration.
 */
package org.telegram.messenger;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.utils.TimerUtils;

public class MsgPushController {
	private  MsgPushController(){}
	/**
	 * Lazily created singleton; volatile plus the second null check under SINGLE_LOCK keeps two
	 * threads from building two instances.
	 */
	private static volatile MsgPushController instance = null;
	private static final Object SINGLE_LOCK = new Object();
	public static MsgPushController getInstance(){
		if(instance == null){
			synchronized (SINGLE_LOCK){
				if(instance == null) instance = new MsgPushController();
			}
		}
		return instance;
	}
	
	public void initPush(final Context context, final int currentAccount) {
		XGPushConfig.enableDebug(context, BuildVars.LOGS_ENABLED);
		XGPushConfig.enablePullUpOtherApp(context, true); //开启被其它应用拉活
		// A fixed status string is recorded before registering.
		SharedConfig.pushStringStatus = "__NO_GOOGLE_PLAY_SERVICES__";
		// Vendor channel credentials are set before registerPush is called.
		initFactoryPush(context);
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				FileLog.d("TPNS" + "注册成功，设备token为：" + data);
				// String.valueOf turns a null token into the text null.
				SharedConfig.pushString = String.valueOf(data);
				bindPushInfo(context, currentAccount);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				FileLog.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
    }

	private void initFactoryPush(final Context context){
		XGPushConfig.setMiPushAppId(context, "YOUR_MI_PUSH_APP_ID");
		XGPushConfig.setMiPushAppKey(context, "YOUR_MI_PUSH_APP_KEY");

		/*****************************************************************
		 * 以下配置魅族（meizu）、Oppo（oppo）推送信息
		 * 配置魅族推送和OPPO推送后，当信鸽通道中没有设备时，将尝试下发第三方推送
		 *****************************************************************/
		XGPushConfig.setMzPushAppId(context, "YOUR_MZ_PUSH_APP_ID");
		XGPushConfig.setMzPushAppKey(context, "YOUR_MZ_PUSH_APP_KEY");
		XGPushConfig.setOppoPushAppId(context, "YOUR_OPPO_PUSH_APP_ID");
		XGPushConfig.setOppoPushAppKey(context, "YOUR_OPPO_PUSH_APP_KEY");

		// 启用其他厂商通道推送
		XGPushConfig.enableOtherPush(context, true);
	}

	/**
	 * Logout path. The callback always gets onResult(null) on
	 * ApplicationLoader.applicationHandler, whether unbinding reports success or failure. This
	 * comes after the server unregister request is sent and SDK unregistration is started.
	 */
	public void destroyPush(final int currentAccount, final TLSimpleCallback callback) {
		FileLog.d("【点击退出】 destroyPush");
		unBindPushInfo(new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				FileLog.d(String.valueOf(callback) + " destroyPush onSuccess: " + data);
				unRegisterDeviceProtocol(currentAccount);
				unRegisterPushSDK();
				if (callback != null) ApplicationLoader.applicationHandler.post(() -> callback.onResult(null));
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				FileLog.d(String.valueOf(callback) + " destroyPush onFail: " + data);
				unRegisterDeviceProtocol(currentAccount);
				unRegisterPushSDK();
				if (callback != null) ApplicationLoader.applicationHandler.post(() -> callback.onResult(null));
			}
		});
	}
	
	private void unRegisterDeviceProtocol(final int currentAccount) {
		//解绑定设备
		if (UserConfig.getInstance(currentAccount).registeredForPush && !TextUtils.isEmpty(SharedConfig.pushString)) {
			TLRPC.TL_account_unregisterDevice req = new TLRPC.TL_account_unregisterDevice();
			req.token = SharedConfig.pushString;
			req.token_type = 102;
			UserConfig userConfig = UserConfig.getInstance(0);
			// For any account other than 0, the id of account 0's activated user is also sent in
			// other_uids.
			if (currentAccount != 0 && userConfig.isClientActivated()) {
				req.other_uids.add(userConfig.getClientUserId());
			}
			// The response is only logged; destroyPush does not wait for it.
			ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
				FileLog.d("unRegisterPush() called" +
						", response=" + response +
						(error != null ? ", error=" + error.code + "-" + error.text : ", error = null"));
			});
		}
	}
	
	/**
	 * 腾讯push解绑定
	 */
	private void unRegisterPushSDK(){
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
	 * Starts clearAccounts and then calls callback.onSuccess at once, without waiting for
	 * clearAccounts to report; that result is only logged.
	 */
	private void unBindPushInfo(final XGIOperateCallback callback) {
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
	 * Does nothing for an account whose client is not activated. Otherwise the binding runs in
	 * noTimeToCountDown, once the TimerUtils countdown of 2 runs out; the per-tick timePeriod is
	 * ignored.
	 */
	public void bindPushInfo(final Context context, final int currentAccount) {
		final UserConfig userConfig = UserConfig.getInstance(currentAccount);
		if(!userConfig.isClientActivated()) return;
		FileLog.d(BuildVars.notificationTag + "bindPushInfo() Entered");

		TimerUtils.Companion.timerToCountDown(2, new TimerUtils.CountDownListener() {
			@Override
			public void noTimeToCountDown() {
				long keyId = ConnectionsManager.getInstance(currentAccount).getCurrentAuthKeyId();
				byte[] key = Utilities.longToBytes(keyId);
				// The auth key id, as bytes, is saved only when it is absent or has changed, which
				// avoids a config write on every bind.
				if (SharedConfig.pushAuthKey == null || !Arrays.equals(key, SharedConfig.pushAuthKey)) {
					SharedConfig.pushAuthKey = key;
					SharedConfig.saveConfig();
				}

				List<XGPushManager.AccountInfo> accountInfoList = new ArrayList<>();
				//绑定帐号
				String pushUserId = userConfig.clientUserId + "-" + Utilities.longToString(keyId);
				accountInfoList.add(new XGPushManager.AccountInfo(2, pushUserId));
				FileLog.d(BuildVars.notificationTag + "bindPushInfo() customUserId = " + pushUserId + ", authKey=" + keyId + ", authKeyId: 0x" + Long.toHexString(keyId));
				// The token is sent to the app's own server before the SDK account binding is
				// updated.
				TencentPushNotificationService.sendRegistrationToServer(SharedConfig.pushString);
				XGPushManager.upsertAccounts(context, accountInfoList, new XGIOperateCallback() {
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
			public void timePeriod(long time) {

			}
		});
	}
}
