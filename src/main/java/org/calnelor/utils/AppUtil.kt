/*
 * Reports app and device facts: a version label from package info and build flags, and vendor
 * checks through reflection, hidden system properties, a secure setting, a framework resource and
 * the build brand. Most lookups catch their own failure and return a fixed fallback instead of
 * throwing.
 */
package org.calnelor.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.provider.Settings
import android.text.TextUtils
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.BuildVars
import java.util.Locale

object AppUtil {

    /**
     * Builds a label such as "3.2.1 (321)" from versionName and versionCode, adding " pbeta" when
     * DEBUG_PRIVATE_VERSION is set, otherwise " beta" when DEBUG_VERSION is set.
     */
    fun getAppVersion(): String {
        var result = "App version unknown"
        val version = try {
            val packageInfo = ApplicationLoader.applicationContext.packageManager
                .getPackageInfo(
                    ApplicationLoader.applicationContext.packageName, 0
                )
            result = packageInfo.versionName + " (" + packageInfo.versionCode + ")"
            if (BuildVars.DEBUG_PRIVATE_VERSION) {
                "$result pbeta"
            } else if (BuildVars.DEBUG_VERSION) {
                "$result beta"
            } else {
                result
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            result
        }
        // Trims spaces and control characters before the blank check, and a blank label falls back
        // to the unknown text.
        return if (version.trim { it <= ' ' }.isNotEmpty()) version else "App version unknown"
    }

    fun getUpdateAppInfo(): String {
        return "android-official@${getAppVersion()}"
    }

    fun osBandName(): String {
        return try {
            // Where the class is missing, forName throws and the catch returns an empty string.
            // getOsBrand is static, so the receiver passed to invoke is ignored.
            val cls = Class.forName("com.huawei.system.BuildEx")
            cls.getMethod("getOsBrand").invoke(cls) as String
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    fun harmonyOsv(): String {
        return getProp("hw_sc.build.platform.version", "")
    }

    /**
     * Reads a hidden SystemProperties value by reflection. An empty value or any failure in the
     * lookup returns defaultValue.
     */
    private fun getProp(property: String, defaultValue: String): String {
        return try {
            val spClz = Class.forName("android.os.SystemProperties")
            val method = spClz.getDeclaredMethod("get", String::class.java)
            val value = method.invoke(spClz, property) as String
            if (TextUtils.isEmpty(value)) {
                defaultValue
            } else {
                value
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * Returns the pure_mode_state secure setting (0 when unset) only when the context is non-null
     * and isHarmonyOs is true. In every other case, or if the read throws, it returns 1.
     */
    fun readPureModeState(context: Context?): Int {
        try {
            if (context != null && isHarmonyOs(context)) {
                return Settings.Secure.getInt(context.contentResolver, "pure_mode_state", 0)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 1
    }

    fun isHarmonyOs(context: Context): Boolean {
        return try {
            // An absent resource gives id 0, so getString throws and the catch answers false.
            val resId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android")
            val osBrand = context.getString(resId)
            osBrand == "harmony"
        } catch (e: Throwable) {
            false
        }
    }

    fun isXiaoMi():Boolean{
        val brand = android.os.Build.BRAND.lowercase(Locale.ROOT).contains("xiaomi") ||
                android.os.Build.BRAND.lowercase(Locale.ROOT).contains("redmi")
        return brand
    }

}
