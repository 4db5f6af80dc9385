/*
 * Wraps SharedPreferences access by file name, always on the application context in private mode.
 * It also holds constants naming a build-config file and its server-type key.
 */
package org.telegram.utils

import android.content.Context
import android.content.SharedPreferences
import org.telegram.messenger.ApplicationLoader

object SPUtils {
    private val TAG = "SPUtils"

    private fun getPreferences(spName: String): SharedPreferences {
        return ApplicationLoader.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    fun clearPreferences(spName: String?) {
        val prefs = ApplicationLoader.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.clear()
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        editor.commit()
    }

    /**
     * Returns defaultName when the key is absent; defaultName is empty unless the caller passes
     * one.
     */
    fun getString(spName: String, key: String, defaultName: String = ""): String? {
        return getPreferences(spName).getString(key, defaultName)
    }

    fun putString(spName: String, key: String, value: String) {
        val sp: SharedPreferences = getPreferences(spName)
        val editor = sp.edit()
        editor.putString(key, value)
        // Uses the same synchronous commit as clearPreferences, so the value is on disk when this
        // returns.
        editor.commit()
    }

    const val BUILD_CONFIG = "buildConfig"
    const val BUILD_CONFIG_SERVER_TYPE = "serverType"
}
