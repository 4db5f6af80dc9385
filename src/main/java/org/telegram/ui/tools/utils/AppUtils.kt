/*
 * Reads and writes app-level settings in the shared preferences returned by
 * SharedPreferencesUtils: an update URL, privacy-policy acceptance, per-account log-off records
 * and login state. Login state is judged only by the cookie domain and cookie value keys that
 * CookieUtils names, and clearLogin resets those along with the stored user fields. Log-off
 * records are keyed by account with every "+" removed, so setAccountLogOff and isAccountLogOff
 * match accounts that differ only in plus signs.
 */
package org.telegram.ui.tools.utils

import android.content.Context
import android.content.SharedPreferences.Editor
import android.text.TextUtils
import org.telegram.ui.tools.utils.SharedPreferencesUtils.getSharedPreferences
import org.telegram.ui.tools.utils.SharedPreferencesUtils.getStringValue
import org.telegram.ui.tools.utils.SharedPreferencesUtils.setBooleanValue
import org.telegram.ui.tools.utils.SharedPreferencesUtils.setLongValue
import org.telegram.ui.tools.utils.SharedPreferencesUtils.setStringValue

object AppUtils {
    private const val APP_UPDATE_URL: String = "app_update_url"

    //使用隐私政策
    private const val APP_USER_PRIVACY_POLICY: String = "app_user_parivacy_policy"
    private const val APP_USER_LOGOFF_ACCOUNT: String = "app_user_logoff_account"
    private const val APP_USER_LOGOFF_TIME: String = "app_user_logoff_time"

    const val USER_PHONE: String = "user_phone"
    const val USER_ID: String = "user_id"
    const val USER_CODE: String = "user_code"
    const val USER_CERT: String = "user_cert"

    @JvmStatic
    fun getAppUpdateUrl(context: Context): String? {
        // Returns "" rather than null when no URL has been stored.
        return getSharedPreferences(context).getString(APP_UPDATE_URL, "")
    }

    @JvmStatic
    fun setAppUpdateUrl(context: Context, updateUrl: String?) {
        val editor = getSharedPreferences(context).edit()
        // Passing null to the Android editor removes the key, so a later getAppUpdateUrl returns
        // "".
        editor.putString(APP_UPDATE_URL, updateUrl)
        editor.apply()
    }

    @JvmStatic
    fun setPrivacyPolicy(context: Context, isFirst: Boolean?) {
        val editor = getSharedPreferences(context).edit()
        // A null isFirst throws NullPointerException here through the non-null assertion.
        editor.putBoolean(APP_USER_PRIVACY_POLICY, isFirst!!)
        editor.apply()
    }

    @JvmStatic
    fun isPrivacyPolicy(context: Context): Boolean {
        // Reads false until setPrivacyPolicy has stored a value.
        return getSharedPreferences(context).getBoolean(APP_USER_PRIVACY_POLICY, false)
    }

    /**
     * 记录用户注销了的账号，注销时间为0时清除记录
     */
    fun setAccountLogOff(context: Context, account: String, logOffTime: Long) {
        var mAccount = account
        var mAccountLogOffTime = logOffTime
        // For example, "+123" becomes "123", giving the keys APP_USER_LOGOFF_ACCOUNT + "123" and
        // APP_USER_LOGOFF_TIME + "123".
        mAccount = mAccount.replace("+", "")
        val editor: Editor = getSharedPreferences(context).edit()
        val key: String = APP_USER_LOGOFF_ACCOUNT + mAccount
        val timeKey: String = APP_USER_LOGOFF_TIME + mAccount
        // A time of exactly 0 deletes both entries; any other value, negative ones included, is
        // stored as a log-off record.
        if (mAccountLogOffTime == 0L) {
            editor.remove(key)
            editor.remove(timeKey)
        } else {
            editor.putString(key, mAccount)
            editor.putLong(timeKey, mAccountLogOffTime)
        }
        // commit writes synchronously, unlike the apply calls in the other setters, so the record
        // is saved before this returns.
        editor.commit()
    }

    /**
     * 检查是否注销
     */
    fun isAccountLogOff(context: Context, account: String): Boolean {
        var account: String? = account
        // Applies the same plus-stripping as setAccountLogOff, so "+123" and "123" look up the
        // same key.
        account = account?.replace("+", "")
        val key: String = APP_USER_LOGOFF_ACCOUNT + account
        val logOff: String? = getSharedPreferences(context).getString(key, null)
        // Only the account entry is checked; the stored log-off time is never read here.
        return !TextUtils.isEmpty(logOff)
    }

    fun isLogin(context: Context): Boolean {
        val cookieDomain = getStringValue(context, CookieUtils.COOKIE_DOMAIN, "")
        val cookieValue = getStringValue(context, CookieUtils.COOKIE_VALUE, "")
        // Both the cookie domain and the cookie value must be non-empty; either one being empty
        // means logged out.
        return !TextUtils.isEmpty(cookieDomain) && !TextUtils.isEmpty(cookieValue)
    }

    @JvmStatic
    fun clearLogin(context: Context) {
        // Fields are overwritten with "", 0 or false instead of being removed, and the user ID is
        // written as a long.
        setStringValue(context, USER_PHONE, "")
        setLongValue(context, USER_ID, 0)
        setStringValue(context, USER_CODE, "")
        setBooleanValue(context, USER_CERT, false)

        // Emptying these two values makes isLogin return false. The cloud-disk cookie that
        // CookieUtils keeps under its own key is not touched.
        setStringValue(context, CookieUtils.COOKIE_DOMAIN, "")
        setStringValue(context, CookieUtils.COOKIE_VALUE, "")
    }
}
