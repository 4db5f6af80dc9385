/*
 * Stores and reads an update URL string and a privacy-policy flag in one private SharedPreferences
 * file, and every method reopens that file through the application context.
 */
package org.calnelor.utils

import android.app.Activity
import kotlin.jvm.JvmStatic
import org.calnelor.messenger.ApplicationLoader

object SharedPreferencesUtils {

    private const val SHARED_PREFERENCES_NAME = "org.calnelor.messenger"
    private const val APP_USER_PRIVACY_POLICY = "app_user_parivacy_policy"
    private const val APP_UPDATE_URL = "app_update_url"

    @JvmStatic
    fun getAppUpdeteUrl(): String? {
        val shared = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Activity.MODE_PRIVATE)
        // Gives the empty string when nothing is saved, and also after a null was stored, because
        // putString with null removes the key.
        return shared.getString(APP_UPDATE_URL,"")
    }

    @JvmStatic
    fun setAppUpdeteUrl(updateUrl : String?) {
        val editor = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Activity.MODE_PRIVATE).edit()
        editor.putString(APP_UPDATE_URL, updateUrl)
        // apply writes to disk asynchronously, but the getter sees the new value at once.
        editor.apply()
    }

    @JvmStatic
    fun setPrivacyPolicy(isFirst : Boolean?) {
        val editor = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Activity.MODE_PRIVATE).edit()
        // A null argument throws NullPointerException here before anything is written.
        editor.putBoolean(APP_USER_PRIVACY_POLICY, isFirst!!)
        editor.apply()
    }

    @JvmStatic
    fun isPrivacyPolicy() : Boolean {
        val shared = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Activity.MODE_PRIVATE)
        // Stays false until setPrivacyPolicy has stored a value.
        return shared.getBoolean(APP_USER_PRIVACY_POLICY,false)
    }

}
