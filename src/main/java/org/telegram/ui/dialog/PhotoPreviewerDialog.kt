/*
 * Shows one image in a borderless dialog that spans the window width: either a local photo being
 * prepared for sending or the photo of an existing message. onCreate builds the content around a
 * single lazily made image view, onStart sets up the window and tap-to-dismiss, and setImageInfo
 * loads the picture into that same view. As a lifecycle observer it can dismiss itself when an
 * owner it is registered with is destroyed.
 */
package org.telegram.ui.dialog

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

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.FileLoader
import org.telegram.messenger.ImageLocation
import org.telegram.messenger.MediaController
import org.telegram.messenger.MessageObject
import org.telegram.messenger.SendMessagesHelper
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.BackupImageView

class PhotoPreviewerDialog @JvmOverloads constructor(
    context: Context,
    private var windowIsTranslucent: Boolean = false
) : Dialog(context), LifecycleObserver {

    /**
     * Created on first access with the dialog's context, so init, onStart and setImageInfo all
     * work on this one instance.
     */
    private val pinnedMessageImageView: BackupImageView by lazy {
        BackupImageView(context)
    }

    override fun onStart() {
        super.onStart()
        // With no window attached, neither the transparent background, the layout nor the
        // dismiss-on-tap listener is applied.
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            pinnedMessageImageView.setOnClickListener { dismiss() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        pinnedMessageImageView.layoutParams = lp

        setContentView(pinnedMessageImageView)
    }

    /**
     * Only runs if this dialog was added as an observer to some lifecycle; it then closes the
     * dialog when that lifecycle reaches ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        dismiss()
    }

    fun setImageInfo(
        info: SendMessagesHelper.SendingMediaInfo?,
        photoEntry: MediaController.PhotoEntry?,
        messageObject: MessageObject?
    ) {
        // A non-null info selects the local photoEntry branch; otherwise the message branch runs,
        // and a null messageObject (or null photoEntry in the other branch) leaves the view empty.
        if (info == null) {
            messageObject?.let { message ->
                var photoSize =
                    FileLoader.getClosestPhotoSizeWithSize(
                        message.photoThumbs2,
                        AndroidUtilities.dp(640f)
                    )
                // When photoThumbs2 has no match, it falls back to photoThumbs, asking for the
                // larger photo size if the media is already on disk and 640dp otherwise.
                if (photoSize == null) {
                    photoSize = if (message.mediaExists) {
                        FileLoader.getClosestPhotoSizeWithSize(
                            message.photoThumbs,
                            AndroidUtilities.getPhotoSize()
                        )
                    } else {
                        FileLoader.getClosestPhotoSizeWithSize(
                            message.photoThumbs,
                            AndroidUtilities.dp(640f)
                        )
                    }
                }
                pinnedMessageImageView.setImage(
                    ImageLocation.getForObject(photoSize, message.photoThumbsObject), null, null,
                    message.pathThumb, message
                )
            }
        } else {
            photoEntry?.let {
                // Aspect fit is turned on only for known dimensions and an orientation other than
                // 90; for example orientation 0 at 1080x1920 fits, while width 0 does not.
                if (it.orientation != 90 && it.width != 0 && it.height != 0) {
                    pinnedMessageImageView.setAspectFit(true)
                }
                pinnedMessageImageView.setOrientation(it.orientation, true)
                pinnedMessageImageView.setImage(
                    "thumb://" + it.imageId + ":" + it.path,
                    null,
                    Theme.chat_attachEmptyDrawable
                )
            }
        }
    }
}
