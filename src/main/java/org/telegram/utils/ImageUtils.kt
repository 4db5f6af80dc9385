/*
 * Saves bitmaps into the app cache directory and maps file extensions to Bitmap compression
 * formats. getImagePath takes its format from getImageBitmapFormat, based on the extension it is
 * given. getImageStuff can extract that extension from a URL or file name.
 */
package org.telegram.utils

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.os.Build
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.FileLog

object ImageUtils {
    /**
     * Writes to cache/childName.stuff at quality 100, replacing any file of that name. Returns the
     * absolute path, or null if creating the directory throws or writing raises IOException.
     */
    fun getImagePath(inImage: Bitmap, childName: String, stuff: String): String? {
        val tmp = ByteArrayOutputStream()
        val format = getImageBitmapFormat(stuff)
        inImage.compress(format, 100, tmp)

        val dir = AndroidUtilities.getCacheDir()
        if (!dir.isDirectory) {
            try {
                dir.mkdirs()
            } catch (e: Exception) {
                FileLog.e(e)
                return null
            }
        }
        val file = File(dir, "${childName}.${stuff}")
        try {
            val fos=FileOutputStream(file)
            fos.use { fos ->
                inImage.compress(format, 100, fos)
            }
        } catch (e: IOException) {
            FileLog.e(e)
            return null
        }

        return file.absolutePath
    }

    /**
     * Matches the lowercased suffix, so "photo.PNG" gives PNG. gif is saved as WebP, lossless from
     * API 30. A null or unknown suffix gives JPEG.
     */
    fun getImageBitmapFormat(stuff: String?): CompressFormat {
        if (stuff != null) {
            val stuffLower = stuff.lowercase()
            if (stuffLower.endsWith("png")) {
                return CompressFormat.PNG
            } else if (stuffLower.endsWith("jpg") || stuffLower.endsWith("jpeg")) {
                return CompressFormat.JPEG
            } else if (stuffLower.endsWith("webp") || stuffLower.endsWith("gif")) {
                return if (Build.VERSION.SDK_INT >= 30) CompressFormat.WEBP_LOSSLESS else CompressFormat.WEBP
            }
        }
        return CompressFormat.JPEG
    }

    /**
     * Returns the text after the last dot, e.g. "a.b.jpg" gives "jpg". A string with no dot is
     * returned whole, and null or empty input returns an empty string.
     */
    fun getImageStuff(url: String?): String {
        if (TextUtils.isEmpty(url)) return ""
        val split = url!!.split(".")
        return split.last()
    }
}
