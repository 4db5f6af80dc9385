/*
 * Saves a bitmap into the directory from AndroidUtilities.getCacheDir, choosing its compression
 * format from a file extension. getImageStuff takes the text after a URL's last dot, and
 * getImagePath uses such a suffix both to pick the format through getImageBitmapFormat and as the
 * saved file's extension.
 */
package org.calnelor.utils

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.FileLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

object ImageUtils {

    /**
     * Returns the file's absolute path, or null when creating the directory throws or writing
     * fails. An existing file of that name is overwritten.
     */
    fun getImagePath(inImage: Bitmap, childName: String, stuff: String): String? {
        val bytes = ByteArrayOutputStream()
        val imgFormat = getImageBitmapFormat(stuff)
        inImage.compress(imgFormat, 100, bytes)
        val cacheDir = AndroidUtilities.getCacheDir()
        if (!cacheDir.isDirectory) {
            try {
                cacheDir.mkdirs()
            } catch (e: Exception) {
                FileLog.e(e)
                return null
            }
        }
        val outPut = File(cacheDir, "$childName.$stuff")

        try {
            FileOutputStream(outPut).use { out ->
                inImage.compress(imgFormat, 100, out)
                return outPut.absolutePath
            }
        } catch (e: IOException) {
            FileLog.e(e)
        }
        return null
    }

    /**
     * Matches by case-insensitive suffix, so "photo.JPEG" gives JPEG. webp and gif give lossless
     * WEBP from Android 11 (R) on and the plain WEBP constant before that. Null or any other
     * suffix gives JPEG.
     */
    fun getImageBitmapFormat(stuff: String?): Bitmap.CompressFormat {
        if (stuff != null && stuff.lowercase(Locale.ROOT) != null) {
            if (stuff.lowercase(Locale.ROOT).endsWith("png")) {
                return Bitmap.CompressFormat.PNG
            } else if (stuff.lowercase(Locale.ROOT).endsWith("jpg") || stuff.lowercase(Locale.ROOT).endsWith("jpeg")) {
                return Bitmap.CompressFormat.JPEG
            } else if (stuff.lowercase(Locale.ROOT).endsWith("webp") || stuff.lowercase(Locale.ROOT).endsWith("gif")) {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            }
        }
        return Bitmap.CompressFormat.JPEG
    }

    /**
     * For example, "x/pic.png" gives "png" and "pic.jpg?v=2" gives "jpg?v=2". A string without a
     * dot comes back whole, and null or empty gives "".
     */
    fun getImageStuff(url: String?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return url!!.split(".").last()

    }
}
