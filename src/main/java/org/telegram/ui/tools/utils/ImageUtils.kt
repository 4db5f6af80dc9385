/*
 * Classifies a path or URL as an image by its lowercase ending alone. The static check accepts
 * jpg, jpeg and png, and isImage also accepts gif.
 */
package org.telegram.ui.tools.utils

object ImageUtils {
    /**
     * 是否是静态的图片
     */
    fun isStaticImage(url: String): Boolean {
        // A trailing query such as "a.png?x=1" makes the check false.
        val currentFileName = url.lowercase()
        return (currentFileName.endsWith(".jpg")
                || currentFileName.endsWith(".jpeg")
                || currentFileName.endsWith(".png"))
    }

    fun isImage(url: String): Boolean {
        val lowercase = url.lowercase()
        return (lowercase.endsWith(".jpg")
                || lowercase.endsWith(".jpeg")
                || lowercase.endsWith(".png")
                || lowercase.endsWith(".gif"))
    }
}
