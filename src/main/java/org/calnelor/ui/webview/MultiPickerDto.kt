/*
 * Tracks the progress of a multi-photo upload and shows it in a small status dialog. A caller sets
 * photoTotalCount, resultCount, list and listener, then calls updatePhotoStatus after each result.
 * The dialog and its status TextView are built once and reused. When resultCount reaches
 * photoTotalCount, the final text depends on how many entries list holds, and list is sent to
 * listener as JSON. A check 3 seconds later dismisses the dialog and sets photoTotalCount back to
 * zero.
 */
package org.calnelor.ui.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.calnelor.aim.R

import org.calnelor.messenger.AndroidUtilities

class MultiPickerDto {
    /**
     * Created lazily on the first updatePhotoStatus call and kept afterwards, so repeated updates
     * change one dialog instead of stacking new ones.
     */
    var photoDialog: AlertDialog? = null
    var tvPhotoStatus: TextView? = null
    var photoTotalCount = 0
    /**
     * The update where resultCount equals photoTotalCount is treated as the last one. Both counts
     * being zero also counts as equal.
     */
    var resultCount = 0
    /**
     * Each entry counts as an uploaded photo. Its size decides between the success, failure and
     * partial-failure texts.
     */
    var list: List<String>? = ArrayList()
    var listener: JSCallBackListener? = null

    @Suppress("DEPRECATION")
    fun updatePhotoStatus(context: Activity?) {
        // Without an activity, nothing is shown and the listener is not called.
        if (context == null) {
            return
        }
        // A layout is inflated on every call, but it becomes the dialog's view only when
        // photoDialog is still null.
        val layout = context.layoutInflater.inflate(R.layout.dialog_upload_photo, null);//获取布局
        if (photoDialog == null) {
            val builder = AlertDialog.Builder(context)
            tvPhotoStatus = layout.findViewById(R.id.tvStatus)
            builder.setView(layout)
            photoDialog = builder.create()
            photoDialog?.setCanceledOnTouchOutside(false)
        }
        // Clears the icon left by an earlier update, so in-progress text shows with no icon.
        tvPhotoStatus?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Example with photoTotalCount 3 and resultCount 3: list size 3 gives the success text and
        // icon, size 0 gives the failure text and icon, and size 2 gives "1张图片\n上传失败".
        val tips = if (resultCount == photoTotalCount) {//最后一张
            val text = if (list?.size == photoTotalCount) {
                val drawable: Drawable? =
                    ContextCompat.getDrawable(context, R.drawable.icon_success)
                tvPhotoStatus?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    drawable,
                    null,
                    null
                )
                "上传成功"
            } else if (list?.size == 0) {
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.icon_fail)
                tvPhotoStatus?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    drawable,
                    null,
                    null
                )
                "上传失败"
            } else {
                "${(photoTotalCount - (list?.size ?: 0))}张图片\n上传失败"
            }
            val multiplePhotos = CloudDiskHybridOperation.MultiplePhotos(
                0, "", list
            )
            // The listener is called only on the final update, and it gets the whole list wrapped
            // in MultiplePhotos.
            listener?.callbackResult(Gson().toJson(multiplePhotos))
            text
        } else {
            "${(list?.size ?: 0) + 1}/${photoTotalCount}\n上传中"
        }
        tvPhotoStatus?.text = tips
        // Window size and background are set only when the dialog goes from hidden to shown.
        // Updates while it is visible only change the text.
        if (photoDialog?.isShowing != true) {
            photoDialog?.show()
            val window: Window? = photoDialog?.window
            val window_lp = WindowManager.LayoutParams()
            window_lp.copyFrom(window?.attributes);
            // The window becomes a fixed 130 dp square.
            window_lp.width = AndroidUtilities.dp(130f);
            window_lp.height = AndroidUtilities.dp(130f);
            layout.layoutParams?.width = AndroidUtilities.dp(130f)
            layout.layoutParams?.height = AndroidUtilities.dp(130f)
            window?.attributes = window_lp
            window?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.bg__000000_corner_15
                )
            )
        }
        tvPhotoStatus?.run {
            postDelayed({
                // The counts are checked again after the delay. If they no longer match, for
                // example because a new batch was started, the dialog stays open.
                if (photoDialog?.isShowing == true && resultCount == photoTotalCount) {
                    dismissStatusDialog()
                }
            }, 3000)
        }
    }

    /**
     * Zeroing photoTotalCount means later delayed checks no longer match the counts unless
     * resultCount is also zero. The dialog object is kept for reuse.
     */
    private fun dismissStatusDialog() {
        photoTotalCount = 0
        photoDialog?.dismiss()
    }

    /**
     * Only the total is cleared. resultCount, list and the dialog keep their values.
     */
    fun reset() {
        photoTotalCount = 0
    }

    companion object {
        @SuppressLint("InflateParams")
        fun showDialog(context: Activity) {
            val layout = context.layoutInflater.inflate(R.layout.dialog_upload_photo, null);//获取布局
            val builder = AlertDialog.Builder(context)
            builder.setView(layout)
            val photoDialog = builder.create()
            photoDialog?.setCanceledOnTouchOutside(false)
            photoDialog?.show()
            val window: Window? = photoDialog.window
            val window_lp = WindowManager.LayoutParams()
            window_lp.copyFrom(window?.attributes);
            window_lp.width = AndroidUtilities.dp(130f);
            window_lp.height = AndroidUtilities.dp(130f);
            layout.layoutParams?.width = AndroidUtilities.dp(130f)
            layout.layoutParams?.height = AndroidUtilities.dp(130f)
            window?.attributes = window_lp
            window?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.bg__000000_corner_15
                )
            )
        }
    }
}
