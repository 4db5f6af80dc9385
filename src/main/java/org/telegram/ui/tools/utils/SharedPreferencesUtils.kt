/*
 * Wraps two private SharedPreferences stores, a main one and a separate one for file strings,
 * behind typed get and set helpers. Each setter opens an editor, writes one key and calls apply.
 * The object helpers serialize a value with Java serialization, Base64-encode the bytes and keep
 * them as a string in the main store, and getObjectValue reverses these steps. Primitive and
 * object values share the main store's keys, so a key must be read with the same kind of call that
 * wrote it.
 */
package org.telegram.ui.tools.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.telegram.messenger.FileLog

object SharedPreferencesUtils {

    private val TAG = SharedPreferencesUtils::class.java.simpleName

    /**
     * Names of the two preference files; both are opened with MODE_PRIVATE, so they are private to
     * the app.
     */
    const val SHARED_PREFERENCES_NAME = "org.telegram.messenger"
    const val SHARED_PREFERENCES_NAME_FILE = "org.telegram.messenger.file"

    fun getSharedPreferences(context: Context): SharedPreferences {
        val sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        return sharedPreferences
    }

    /**
     * Only the file-string helpers below use this store, so its keys never clash with keys in the
     * main store.
     */
    private fun getFileSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME_FILE, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun setStringValue(context: Context, key: String?, value: String?) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this returns the new value.
        val editor = getSharedPreferences(context).edit()
        editor.putString(key, value)
        editor.apply()
    }

    @JvmStatic
    fun getStringValue(context: Context, key: String?, defaultValue: String?): String? {
        return getSharedPreferences(context).getString(key, defaultValue)
    }

    fun setIntValue(context: Context, key: String?, value: Int) {
        val editor = getSharedPreferences(context).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getIntValue(context: Context, key: String?, defaultValue: Int): Int {
        return getSharedPreferences(context).getInt(key, defaultValue)
    }

    fun setBooleanValue(context: Context, key: String?, value: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBooleanValue(context: Context, key: String?, defaultValue: Boolean): Boolean {
        return getSharedPreferences(context).getBoolean(key, defaultValue)
    }

    fun setLongValue(context: Context, key: String?, value: Long) {
        val editor = getSharedPreferences(context).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getLongValue(context: Context, key: String?, defaultValue: Long): Long {
        return getSharedPreferences(context).getLong(key, defaultValue)
    }

    fun getFloatValue(context: Context, key: String?, defaultValue: Float): Float =
        getSharedPreferences(context).getFloat(key, defaultValue)

    fun setFloatValue(context: Context, key: String?, value: Float) =
        getSharedPreferences(context).edit().putFloat(key, value).apply()


    @JvmStatic
    fun setFileStringValue(context: Context, key: String?, value: String?) {
        val editor = getFileSharedPreferences(context).edit()
        editor.putString(key, value)
        editor.apply()
    }

    @JvmStatic
    fun getFileStringValue(context: Context, key: String?, defaultValue: String?): String? =
        getFileSharedPreferences(context).getString(key, defaultValue)

    /**
     * A null key is ignored; otherwise the key is removed from the file store, and later reads
     * return their default.
     */
    @JvmStatic
    fun deleteFileStringValue(context: Context, key: String?) {
        key?.also {
            getFileSharedPreferences(context).edit().remove(key).apply()
        }
    }

    /**
     * obj must be Serializable, along with everything it references, or writeObject throws; the
     * error is then logged and false is returned without touching the store. True means the string
     * was handed to apply.
     */
    fun <T> setObjectValue(context: Context, key: String, obj: T): Boolean {
        val sharedPreferences = getSharedPreferences(context)
        val openFileOutStream = ByteArrayOutputStream()
        return try {
            val objectOutStream = ObjectOutputStream(openFileOutStream)
            objectOutStream.writeObject(obj)
            val byteArr = openFileOutStream.toByteArray()
            // Base64 text is pure ASCII, so turning it into a String with the default charset
            // loses nothing, and getObjectValue decodes it with the same flag.
            val encode = Base64.encode(byteArr, Base64.DEFAULT)
            sharedPreferences.edit().putString(key, String(encode)).apply()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            FileLog.d(TAG, "$key--->setObjectValue error:${e.message}")
            false
        }
    }

    fun <T> getObjectValue(context: Context, key: String): T? {
        val sharedPreferences = getSharedPreferences(context)
        // A missing key returns null before any decoding.
        val byteStr = sharedPreferences.getString(key, null) ?: return null
        val byteArr = Base64.decode(byteStr.toByteArray(), Base64.DEFAULT)
        val openFileInputStream = ByteArrayInputStream(byteArr)
        return try {
            val objectInputStream = ObjectInputStream(openFileInputStream)
            // Because T is erased, as? T does not check the type here; a wrong type surfaces as a
            // ClassCastException where the caller uses the result.
            objectInputStream.readObject() as? T
        } catch (e: Exception) {
            e.printStackTrace()
            FileLog.d(TAG, "$key--->getObjectValue error:${e.message}")
            null
        }
    }

}
