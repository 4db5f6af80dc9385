/*
 * Classifies image references by file extension or MIME type prefix and makes rounded-corner
 * copies of bitmaps. The extension checks lowercase the whole string and test only its ending, so
 * a URL with a query string after the extension does not match. The rounding method paints the
 * source through a clamped bitmap shader onto a new ARGB_8888 bitmap of the same size, and the
 * source bitmap is only read.
 */
package org.calnelor.ui.tools.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/**
 * 图片工具类
 */

object ImageUtils {

    fun isStaticImage(url: String): Boolean {
        return url.lowercase().endsWith(".jpg") || url.lowercase()
            .endsWith(".jpeg") || url.lowercase().endsWith(".png")
    }


    fun isStaticImageForMime(mimeType: String): Boolean {
        // Prefix matching lets a type with parameters after it still match, but unlike the URL
        // checks there is no lowercasing.
        return mimeType.startsWith("image/jpg") || mimeType.startsWith("image/jpeg") || mimeType.startsWith(
            "image/png"
        )
    }


    fun isImage(url: String): Boolean {
        return url.lowercase().endsWith(".jpg") || url.lowercase()
            .endsWith(".jpeg") || url.lowercase().endsWith(".png") || url.lowercase()
            .endsWith(".gif")
    }

    /**
     * 制作圆角图片
     *
     * @param bitmap       要加工的bitmap
     * @param cornerRadius 圆角弧度
     * @return 加工好的bitmap，原图已回收时返回null
     */
    fun getRoundedBitmapWithShader(bitmap: Bitmap, cornerRadius: Float): Bitmap? {
        if (bitmap.isRecycled) {
            return null
        }
        val tempBitmap = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(tempBitmap)
        val paint = Paint()
        paint.setAntiAlias(true)
        val bitmapShader = BitmapShader(
            bitmap, Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        paint.setShader(bitmapShader)
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // Pixels outside the rounded rectangle stay transparent because a newly created ARGB_8888
        // bitmap starts cleared.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        return tempBitmap
    }

}
