/*
 * Chooses a file-type icon for a cloud file and draws it inside the progress rectangle of the
 * given RadialProgress2. The caller sets cloudFileSuffix, then calls draw, which asks
 * getIconBitmap for a bitmap, and getIconBitmap asks getIconType for a type constant. getIconType
 * matches the suffix exactly, with case counting, against the public suffix lists. Each icon
 * resource is decoded once per instance on first use and then kept in its own cached field for the
 * life of the object.
 */
package org.telegram.ui.Components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.calnelor.aim.R

class CloudFileIconDrawableCreate(private val mView: View, private val mRadialProgress: RadialProgress2) {

    /**
     * An empty string selects the folder icon. A null value, or a suffix in none of the lists such
     * as "PDF" in capitals, selects the unknown icon.
     */
    var cloudFileSuffix: String? = null
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Bitmap caches, one per icon type, each null until that type is first requested.
     */
    private var musicBitmap: Bitmap? = null
    private var excelBitmap: Bitmap? = null
    private var imgBitmap: Bitmap? = null
    private var pptBitmap: Bitmap? = null
    private var txtBitmap: Bitmap? = null
    private var videoBitmap: Bitmap? = null
    private var wordBitmap: Bitmap? = null
    private var pdfBitmap: Bitmap? = null
    private var unKnowBitmap: Bitmap? = null
    private var folderBitmap: Bitmap? = null
    private var zipBitmap: Bitmap? = null

    /**
     * The suffix lists are public and mutable, so callers can add extensions. getIconType checks
     * them in a fixed order, so a suffix placed in two lists resolves to the one checked first,
     * with txtList before excelList and so on.
     */
    val txtList: MutableList<String> = mutableListOf("txt", "csv", "md", "json", "log")
    val excelList: MutableList<String> = mutableListOf("xls", "xlsx")
    val wordList: MutableList<String> = mutableListOf("doc", "docx")
    val pptList: MutableList<String> = mutableListOf("ppt", "pptx")
    val audioList: MutableList<String> = mutableListOf("mp3", "wav", "ogg")
    val videoList: MutableList<String> =
        mutableListOf("mp4", "m4v", "mov", "flv", "webm", "avi")
    val pdfList: MutableList<String> = mutableListOf("pdf")
    val picList: MutableList<String> = mutableListOf("jpg", "png", "webp", "gif")
    val zipList: MutableList<String> = mutableListOf("zip", "rar")

    /**
     * A null canvas draws nothing. The whole bitmap is the source rect and progressRect is the
     * destination, so the icon is scaled to fill that rect. For example, a 96x96 bitmap drawn into
     * a 48x48 rect is halved, and any aspect ratio difference stretches it.
     */
    fun draw(canvas: Canvas?) {
        val bitmap: Bitmap? = getIconBitmap()
        if (bitmap != null) {
            val rect: Rect = Rect(0, 0, bitmap.width, bitmap.height)
            canvas?.drawBitmap(bitmap, rect, mRadialProgress.progressRect, paint)
        }
    }


    /**
     * Each branch decodes its resource through openRawResource into a BitmapDrawable only when the
     * cache field is null, then returns the cached bitmap. The stream is decoded as raster image
     * data, so these resources must be bitmap files for a non-null result.
     */
    fun getIconBitmap(): Bitmap? {
        val bitmap = when (getIconType()) {
            ICON_AUDIO -> {
                if (musicBitmap == null) {
                    musicBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_music)
                        ).bitmap
                }
                musicBitmap
            }

            ICON_EXCEL -> {
                if (excelBitmap == null) {
                    excelBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_excel)
                        ).bitmap
                }
                excelBitmap
            }

            ICON_FOLDER -> {
                if (folderBitmap == null) {
                    folderBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_folder)
                        ).bitmap
                }
                folderBitmap
            }

            ICON_IMG -> {
                if (imgBitmap == null) {
                    imgBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_img)
                        ).bitmap
                }
                imgBitmap
            }

            ICON_PDF -> {
                if (pdfBitmap == null) {
                    pdfBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_pdf)
                        ).bitmap
                }
                pdfBitmap
            }

            ICON_PPT -> {
                if (pptBitmap == null) {
                    pptBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_ppt)
                        ).bitmap
                }
                pptBitmap
            }

            ICON_TXT -> {
                if (txtBitmap == null) {
                    txtBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_txt)
                        ).bitmap
                }
                txtBitmap
            }

            ICON_VIDEO -> {
                if (videoBitmap == null) {
                    videoBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_video)
                        ).bitmap
                }
                videoBitmap
            }

            ICON_WORD -> {
                if (wordBitmap == null) {
                    wordBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_word)
                        ).bitmap
                }
                wordBitmap
            }

            ICON_ZIP -> {
                if (zipBitmap == null) {
                    zipBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_zip)
                        ).bitmap
                }
                zipBitmap
            }

            ICON_UNKNOWN -> {
                if (unKnowBitmap == null) {
                    unKnowBitmap =
                        BitmapDrawable(
                            mView.resources,
                            mView.resources.openRawResource(R.drawable.ic_cloudfile_unknown)
                        ).bitmap
                }
                unKnowBitmap
            }

            else -> {
                // getIconType returns only the constants handled above, so this branch is not
                // reached with the current type mapping.
                null
            }
        }
        return bitmap
    }

    /**
     * For example, "json" matches txtList and returns ICON_TXT (7), "" returns ICON_FOLDER (10),
     * and "exe" falls through to ICON_UNKNOWN (0).
     */
    fun getIconType(): Int {
        val str: String? = cloudFileSuffix
        val res: Int = when {
            // The empty-string check runs before the list lookups, so an entry with no suffix is
            // treated as a folder, not as unknown.
            str == "" -> ICON_FOLDER
            txtList.contains(str) -> ICON_TXT
            excelList.contains(str) -> ICON_EXCEL
            wordList.contains(str) -> ICON_WORD
            pptList.contains(str) -> ICON_PPT
            audioList.contains(str) -> ICON_AUDIO
            videoList.contains(str) -> ICON_VIDEO
            pdfList.contains(str) -> ICON_PDF
            picList.contains(str) -> ICON_IMG
            zipList.contains(str) -> ICON_ZIP
            else -> ICON_UNKNOWN
        }
        return res
    }

    /**
     * Distinct ids compared only in getIconBitmap's when. Their numeric values do not follow the
     * order in which getIconType checks the lists.
     */
    companion object {
        const val ICON_TXT: Int = 7
        const val ICON_EXCEL: Int = 2
        const val ICON_WORD: Int = 1
        const val ICON_PPT: Int = 3
        const val ICON_AUDIO: Int = 5
        const val ICON_VIDEO: Int = 8
        const val ICON_PDF: Int = 6
        const val ICON_IMG: Int = 4
        const val ICON_ZIP: Int = 9
        const val ICON_FOLDER: Int = 10
        const val ICON_UNKNOWN: Int = 0
    }
}
