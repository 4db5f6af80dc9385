/*
 * Reads, writes and clears string values in named SharedPreferences files private to the app, each
 * opened from the application context. Writes use commit, so they are stored synchronously before
 * the call returns.
 */
package org.calnelor.utils

import android.content.Context
import android.content.SharedPreferences
import org.calnelor.messenger.ApplicationLoader

object SPUtils {
    private const val TAG = "SPUtils"

    const val BUILD_CONFIG = "buildConfig"
    const val BUILD_CONFIG_SERVER_TYPE = "serverType"

    private fun getPreferences(spName: String): SharedPreferences {
        return ApplicationLoader.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    fun clearPreferences(spName: String?) {
        val editor: SharedPreferences.Editor = ApplicationLoader.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Returns defaultName, which is empty unless given, when the key is absent.
     */
    fun getString(spName: String, key: String, defaultName: String = ""): String? {
        return getPreferences(spName).getString(key, defaultName)
    }

    fun putString(spName: String, key: String, value: String) {
        val edit = getPreferences(spName).edit()
        edit.putString(key, value)
        edit.commit()
    }
}
