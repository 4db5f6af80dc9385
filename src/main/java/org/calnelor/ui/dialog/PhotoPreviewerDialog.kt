/*
 * Shows a single image in a title-less dialog with a transparent window background, full screen
 * width and content height, and tapping the image closes it. The image view is created lazily and
 * becomes the whole dialog content in onCreate, and setImageInfo loads into that same view. The
 * class also reacts to a lifecycle's ON_DESTROY by dismissing itself, so the dialog is closed when
 * an owner it observes is destroyed.
 */
package org.calnelor.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.FileLoader
import org.calnelor.messenger.ImageLocation
import org.calnelor.messenger.MediaController
import org.calnelor.messenger.MessageObject
import org.calnelor.messenger.SendMessagesHelper
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.yknet.TLRPC

/**
 * @ClassName:  PhotoPreviewerDialog
 * @Description: 图片预览Dialog
 */
open class PhotoPreviewerDialog @JvmOverloads constructor(context: Context, private var windowIsTranslucent:Boolean = false) : Dialog(context),
    LifecycleObserver {

    private val pinnedMessageImageView by lazy { BackupImageView(context) }
    override fun onStart() {
        super.onStart()
        // With no window, all of the setup below is skipped, including the dismiss-on-tap
        // listener.
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // This runs on every start; each call replaces the previous listener, so a tap still
        // triggers one dismiss.
        pinnedMessageImageView.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // Window features must be requested before setContentView, which Android requires, so this
        // has to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        pinnedMessageImageView.layoutParams = params
        setContentView(pinnedMessageImageView)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        dismiss()
    }

    /**
      * Description 设置图片信息
      * @param  info 添加图片信息
      * @param  photoEntry 添加图片类型
      * @param  messageObject 适配器的MessageObject
      */
    fun setImageInfo(
        info: SendMessagesHelper.SendingMediaInfo?,
        photoEntry: MediaController.PhotoEntry?,
        messageObject: MessageObject?
    ) {
        // info only chooses the branch: when it is null the image comes from messageObject and
        // photoEntry is ignored, and when it is non-null the image comes from photoEntry and
        // messageObject is ignored.
        if (info == null) {
            if (messageObject != null) {
                // photoThumbs2 is tried first at the size closest to 640dp. Only if that finds
                // nothing does it fall back to photoThumbs, at the full photo size when the media
                // is already present and at 640dp otherwise.
                var currentPhotoObject = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs2, AndroidUtilities.dp(640f))
                if (currentPhotoObject == null) {
                    currentPhotoObject =
                        if (messageObject.mediaExists) FileLoader.getClosestPhotoSizeWithSize(
                            messageObject.photoThumbs,
                            AndroidUtilities.getPhotoSize()
                        ) else FileLoader.getClosestPhotoSizeWithSize(
                            messageObject.photoThumbs, AndroidUtilities.dp(
                                640f
                            )
                        )
                }
                pinnedMessageImageView.setImage(
                    ImageLocation.getForObject(
                        currentPhotoObject,
                        messageObject.photoThumbsObject
                    ), null, null, messageObject.pathThumb, messageObject
                )
            }
        } else if (photoEntry != null) {
            // Aspect fit is only switched on for entries with a non-zero size that are not rotated
            // 90 degrees. For example, orientation 90 with 1080x1920 leaves the view's current
            // setting unchanged.
            if (photoEntry.orientation != 90 && photoEntry.width != 0 && photoEntry.height != 0) {
                pinnedMessageImageView.aspectFit = true
            }
            pinnedMessageImageView.setOrientation(photoEntry.orientation, true)
            pinnedMessageImageView.setImage(
                "thumb://" + photoEntry.imageId + ":" + photoEntry.path,
                null,
                Theme.chat_attachEmptyDrawable
            )
        }
    }

}
