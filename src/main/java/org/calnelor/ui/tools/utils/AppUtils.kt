/*
 * Keeps app-wide flags in the shared preferences returned by SharedPreferencesUtils: the update
 * URL, the privacy-policy flag, per-account logoff records and the login cookie pair. Logoff
 * entries are keyed by a fixed prefix plus the account with every "+" removed, so "+123" and "123"
 * share one record. Login counts as present only while both the cookie domain and cookie value are
 * non-empty. clearLogin blanks them along with the user fields.
 */
package org.calnelor.ui.tools.utils

import android.content.Context
import android.text.TextUtils
import kotlin.jvm.JvmStatic

object AppUtils {
    const val USER_PHONE: String = "user_phone"
    const val USER_ID: String = "user_id"
    const val USER_CODE: String = "user_code"
    const val USER_CERT: String = "user_cert"
    private val APP_UPDATE_URL = "app_update_url"
    private const val APP_USER_PRIVACY_POLICY = "app_user_parivacy_policy"
    private const val APP_USER_LOGOFF_ACCOUNT = "app_user_logoff_account"
    private const val APP_USER_LOGOFF_TIME = "app_user_logoff_time"

    @JvmStatic
    fun getAppUpdateUrl(context: Context): String? {
        val preferences = SharedPreferencesUtils.getSharedPreferences(context)
        // Returns an empty string, not null, when no URL was stored.
        return preferences.getString(APP_UPDATE_URL, "")
    }

    @JvmStatic
    fun setAppUpdateUrl(context: Context, updateUrl: String?) {
        val preferences = SharedPreferencesUtils.getSharedPreferences(context)
        val editor = preferences.edit()
        editor.putString(APP_UPDATE_URL, updateUrl)
        editor.apply()
    }



    @JvmStatic
    fun setPrivacyPolicy(context: Context, isFirst: Boolean?) {
        val preferences = SharedPreferencesUtils.getSharedPreferences(context)
        val editor = preferences.edit()
        // A null isFirst throws here, before anything is written.
        editor.putBoolean(APP_USER_PRIVACY_POLICY, isFirst!!)
        editor.apply()
    }

    @JvmStatic
    fun isPrivacyPolicy(context: Context): Boolean {
        val preferences = SharedPreferencesUtils.getSharedPreferences(context)
        return preferences.getBoolean(APP_USER_PRIVACY_POLICY, false)
    }

    fun setAccountLogOff(context: Context, account: String, logOffTime: Long) {
        var account = account
        account = account.replace("+", "")
        val preferences = SharedPreferencesUtils.getSharedPreferences(context)
        val editor = preferences.edit()
        val accountKey = APP_USER_LOGOFF_ACCOUNT + account
        val timeKey = APP_USER_LOGOFF_TIME + account
        // A logOffTime of 0 deletes both keys, undoing an earlier logoff.
        if (logOffTime == 0L) {
            editor.remove(accountKey)
            editor.remove(timeKey)
        } else {
            editor.putString(accountKey, account)
            editor.putLong(timeKey, logOffTime)
        }
        // commit blocks until the write reaches storage, unlike the apply used by the other
        // setters.
        editor.commit()
    }

    fun isAccountLogOff(context: Context, account: String): Boolean {
        var account = account
        account = account.replace("+", "")
        val preferences = SharedPreferencesUtils.getSharedPreferences(context)
        val accountKey = APP_USER_LOGOFF_ACCOUNT + account
        val userAccount = preferences.getString(accountKey, null)
        // Only the stored account string is checked; the stored time plays no part.
        return !TextUtils.isEmpty(userAccount)
    }

    fun isLogin(context: Context): Boolean {
        val domain: String? =
            SharedPreferencesUtils.getStringValue(context, CookieUtils.COOKIE_DOMAIN, "")
        val value: String? =
            SharedPreferencesUtils.getStringValue(context, CookieUtils.COOKIE_VALUE, "")
        return !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(value)
    }

    @JvmStatic
    fun clearLogin(context: Context) {
        // Values are overwritten with empty, zero or false instead of removed, which is enough for
        // isLogin to return false afterwards.
        SharedPreferencesUtils.setStringValue(context, USER_PHONE, "")
        SharedPreferencesUtils.setLongValue(context, USER_ID, 0L)
        SharedPreferencesUtils.setStringValue(context, USER_CODE, "")
        SharedPreferencesUtils.setBooleanValue(context, USER_CERT, false)
        SharedPreferencesUtils.setStringValue(context, CookieUtils.COOKIE_DOMAIN, "")
        SharedPreferencesUtils.setStringValue(context, CookieUtils.COOKIE_VALUE, "")
    }
}
