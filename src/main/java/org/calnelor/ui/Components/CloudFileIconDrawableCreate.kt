/*
 * Maps a cloud file's suffix to one of eleven icon type constants and draws the matching icon
 * bitmap into the rectangle held by a RadialProgress2. A caller sets the suffix with
 * setCloudFileSuffix. Then draw calls getIconBitmap, which calls getIconType to classify the
 * suffix against the suffix lists and returns a bitmap for that type. Each type's bitmap is
 * decoded from a drawable resource the first time it is needed and kept in its own field for later
 * calls on the same instance. updateImageBitmap can replace the cached image-type bitmap, so image
 * files draw whatever bitmap was supplied instead of the default icon.
 */
package org.calnelor.ui.Components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View

import com.calnelor.aim.R

import java.io.InputStream

/**
 * view is used only for its resources when decoding icons, and radialProgress supplies the
 * destination rectangle every icon is scaled into.
 */
class CloudFileIconDrawableCreate(view: View, radialProgress: RadialProgress2) {
    /**
     * Per-type cache: each field stays null until getIconBitmap first needs that type, then holds
     * the decoded bitmap for the life of this instance.
     */
    private var zipBitmap: Bitmap? = null
    private var folderBitmap: Bitmap? = null
    private var imgBitmap: Bitmap? = null
    private var musicBitmap: Bitmap? = null
    private var videoBitmap: Bitmap? = null
    private var pdfBitmap: Bitmap? = null
    private var pptBitmap: Bitmap? = null
    private var excelBitmap: Bitmap? = null
    private var wordBitmap: Bitmap? = null
    private var txtBitmap: Bitmap? = null
    private var unKnowBitmap: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mView = view
    private val mRadialProgress = radialProgress
    private var cloudFileSuffix: String? = null
    /**
     * Suffixes are matched by exact, case-sensitive equality, so "TXT" or ".txt" falls through to
     * ICON_UNKNOWN. The lists are public and mutable, so a suffix added at runtime changes
     * classification from the next getIconType call.
     */
    val txtList = mutableListOf(
        "txt", "csv" , "md" , "json"
    )

    val excelList = mutableListOf(
        "xls", "xlsx"
    )

    val wordList = mutableListOf(
        "doc","docx"
    )

    val pptList = mutableListOf(
        "ppt", "pptx"
    )

    val audioList = mutableListOf(
        "mp3","wav","ogg"
    )

    val videoList = mutableListOf(
        "mp4", "m4v", "mov", "flv", "webm", "avi"
    )

    val pdfList = mutableListOf(
        "pdf"
    )

    val picList = mutableListOf(
       "jpeg", "jpg", "png", "webp", "gif"
    )

    val zipList = mutableListOf(
        "zip", "rar"
    )

    fun setCloudFileSuffix(suffix: String?){
        cloudFileSuffix = suffix
    }

    fun getCloudFileSuffix(): String ?= cloudFileSuffix

    /**
     * With a null canvas the bitmap is still looked up, and decoded on first use, but nothing is
     * drawn. The whole bitmap is scaled into progressRect, so a 96x96 icon drawn into a 48x48 rect
     * appears at half size.
     */
    fun draw(canvas: Canvas?){
        val iconBitmap = getIconBitmap()

        if(iconBitmap == null){
            return
        }

        val rect = Rect(0,0, iconBitmap.width, iconBitmap.height)

        canvas?.drawBitmap(iconBitmap, rect, mRadialProgress.progressRect, paint)

    }

    /**
     * Lists are checked in the order below, so a suffix placed in two lists gets the first match.
     * A null suffix is not equal to the empty string and is in no list, so it yields ICON_UNKNOWN.
     * For example, "docx" misses txtList and excelList and returns ICON_WORD (1).
     */
    fun  getIconType():Int{
        // An empty suffix denotes a folder
        if(cloudFileSuffix == ""){
            return ICON_FOLDER
        }
        return when {
            txtList.contains(cloudFileSuffix) -> {
                ICON_TXT;
            }
            excelList.contains(cloudFileSuffix) -> {
                ICON_EXCEL
            }
            wordList.contains(cloudFileSuffix) -> {
                ICON_WORD
            }
            pptList.contains(cloudFileSuffix) -> {
                ICON_PPT
            }
            audioList.contains(cloudFileSuffix) -> {
                ICON_AUDIO
            }
            videoList.contains(cloudFileSuffix) -> {
                ICON_VIDEO
            }
            pdfList.contains(cloudFileSuffix) -> {
                ICON_PDF
            }
            picList.contains(cloudFileSuffix) -> {
                ICON_IMG
            }
            zipList.contains(cloudFileSuffix) -> {
                ICON_ZIP
            }
            else -> {
                ICON_UNKNOWN
            }
        }
    }

    /**
     * The type is re-derived on every call, so changing the suffix switches icons without clearing
     * any cache. A resource is decoded only while that type's field is still null.
     */
    fun getIconBitmap(): Bitmap? {
        val iconType = getIconType()
        var icon: InputStream?
        when(iconType){
            ICON_EXCEL -> {
                if(excelBitmap == null) {
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_excel)
                    excelBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return excelBitmap
            }

            ICON_FOLDER -> {
                if(folderBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_folder)
                    folderBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return folderBitmap
            }
            // This field may hold a bitmap supplied by updateImageBitmap rather than
            // ic_cloudfile_img.
            ICON_IMG -> {
                if(imgBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_img)
                    imgBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return imgBitmap

            }
            ICON_AUDIO ->{
                if(musicBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_music)
                    musicBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return musicBitmap
            }
            ICON_PDF ->{
                if(pdfBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_pdf)
                    pdfBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return pdfBitmap
            }
            ICON_PPT ->{
                if(pptBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_ppt)
                    pptBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return pptBitmap
            }
            ICON_TXT ->{
                if(txtBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_txt)
                    txtBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return txtBitmap
            }
            ICON_VIDEO ->{
                if(videoBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_video)
                    videoBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return videoBitmap
            }
            ICON_WORD ->{
                if(wordBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_word)
                    wordBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return wordBitmap
            }
            ICON_ZIP ->{
                if(zipBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_zip)
                    zipBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return zipBitmap
            }
            ICON_UNKNOWN -> {
                if(unKnowBitmap == null){
                    icon = mView.resources.openRawResource(R.drawable.ic_cloudfile_unknown)
                    unKnowBitmap = BitmapDrawable(mView.resources, icon).bitmap
                }
                return unKnowBitmap
            }
        }
        return null
    }

    /**
     * Replaces the image-type cache directly. Passing null, or a drawable without a bitmap, clears
     * it, so the next image draw decodes the default image icon again.
     */
    fun updateImageBitmap(bitmapDrawable: BitmapDrawable?){
        imgBitmap = bitmapDrawable?.bitmap
    }

    companion object {
        const val ICON_UNKNOWN = 0
        const val ICON_WORD = 1
        const val ICON_EXCEL = 2
        const val ICON_PPT = 3
        const val ICON_IMG = 4
        const val ICON_AUDIO = 5
        const val ICON_PDF = 6
        const val ICON_TXT = 7
        const val ICON_VIDEO = 8
        const val ICON_ZIP = 9
        const val ICON_FOLDER = 10
    }
}
