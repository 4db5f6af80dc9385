/*
 * Reads and writes typed values in two private SharedPreferences stores: a general one, and a
 * separate one used only by the File string methods. Each getter reopens its store through the
 * Context and returns the caller's default when the key is absent. Each setter commits with apply,
 * so the value is visible to later reads at once while the disk write happens in the background.
 * Objects are Java-serialized, Base64-encoded and saved as a string in the general store, and
 * getObjectValue reverses those steps. Failures inside the object try blocks are logged and
 * reported as false or null instead of thrown.
 */
package org.calnelor.ui.tools.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.calnelor.messenger.FileLog

object SharedPreferencesUtils {
    private const val TAG = "SharedPreferencesUtils"
    /**
     * These names select the preference files on disk, so renaming either one makes values saved
     * under the old name unreachable.
     */
    const val SHARED_PREFERENCES_NAME = "org.yk.messenger"
    const val SHARED_PREFERENCES_NAME_FILE = "org.yk.messenger.file"

    fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    private fun getFileSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME_FILE, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun setStringValue(context: Context, key: String?, value: String?) {
        val sharedPreferences = getSharedPreferences(context).edit()
        sharedPreferences.putString(key, value)
        sharedPreferences.apply()
    }

    @JvmStatic
    fun getStringValue(context: Context, key: String?, def: String?): String? {
        val sharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getString(key, def)
    }

    fun setIntValue(context: Context, key: String?, value: Int) {
        val sharedPreferences = getSharedPreferences(context).edit()
        sharedPreferences.putInt(key, value)
        sharedPreferences.apply()
    }

    fun getIntValue(context: Context, key: String?, def: Int): Int {
        val sharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getInt(key, def)
    }

    fun setBooleanValue(context: Context, key: String?, value: Boolean) {
        val sharedPreferences = getSharedPreferences(context).edit()
        sharedPreferences.putBoolean(key, value)
        sharedPreferences.apply()
    }

    fun getBooleanValue(context: Context, key: String?, def: Boolean): Boolean {
        val sharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getBoolean(key, def)
    }

    fun setLongValue(context: Context, key: String?, value: Long) {
        val sharedPreferences = getSharedPreferences(context).edit()
        sharedPreferences.putLong(key, value)
        sharedPreferences.apply()
    }

    fun getLongValue(context: Context, key: String?, def: Long): Long {
        val sharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getLong(key, def)
    }

    fun getFloatValue(context: Context, key: String?, def: Float): Float {
        val sharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getFloat(key, def)
    }

    fun setFloatValue(context: Context, key: String?, value: Float) {
        val sharedPreferences = getSharedPreferences(context).edit()
        sharedPreferences.putFloat(key, value)
        sharedPreferences.apply()
    }


    @JvmStatic
    fun setFileStringValue(context: Context, key: String?, value: String?) {
        val sharedPreferences = getFileSharedPreferences(context).edit()
        sharedPreferences.putString(key, value)
        sharedPreferences.apply()
    }

    @JvmStatic
    fun getFileStringValue(context: Context, key: String?, def: String?): String? {
        val sharedPreferences = getFileSharedPreferences(context)
        return sharedPreferences.getString(key, def)
    }


    @JvmStatic
    fun deleteFileStringValue(context: Context, key: String?) {
        // A null key is skipped, so no edit is opened or applied.
        key?.let {
            val sharedPreferences = getFileSharedPreferences(context)
            sharedPreferences.edit().remove(key).apply()
        }
    }

    /**
     * Returns true once the encoded string has been queued with apply, and false if serialization
     * threw.
     */
    fun <T> setObjectValue(context: Context, key: String, t: T): Boolean {
        val sharedPreferences = getSharedPreferences(context)
        val baos = ByteArrayOutputStream()
        try {
            // If t or anything it references is not Serializable, writeObject throws
            // NotSerializableException, which is caught below and gives false.
            val oos = ObjectOutputStream(baos)
            oos.writeObject(t)
            // getObjectValue decodes with the same Base64.DEFAULT flag, so the two methods must
            // change together.
            val objectString = String(Base64.encode(baos.toByteArray(), Base64.DEFAULT))
            sharedPreferences.edit().putString(key, objectString).apply()
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            FileLog.d(TAG, "$key--->setObjectValue error:${e.message}")
            return false
        }

    }

    fun <T> getObjectValue(context: Context, key: String): T? {
        val sharedPreferences = getSharedPreferences(context)
        // A missing key returns null before any decoding is attempted.
        val objectString = sharedPreferences.getString(key, null) ?: return null
        // Turns the stored Base64 text back into bytes for the decoder.
        val data = String(objectString.toByteArray()).toByteArray()
        // Decoding runs before the try, so malformed Base64 text throws IllegalArgumentException
        // to the caller instead of returning null.
        val byteArrayInputStream = ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT))
        try {
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            // Because of type erasure this cast is unchecked, so a stored object of a different
            // class fails with ClassCastException only where the caller uses it as T.
            return objectInputStream.readObject() as T?
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            FileLog.d(TAG, "$key--->getObjectValue error:${e.message}")
        }
        return null
    }
}
