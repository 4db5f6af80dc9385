/*
 * Shows a plain dialog with the loading_dialog layout. An optional translucent mode clears the
 * window background and dimming and colours its text with colorPrimary. onCreate sets up the
 * layout and text view, and onStart sizes the window to full width and content height. As a
 * LifecycleObserver, it dismisses itself when an observed lifecycle reaches ON_DESTROY.
 */
package org.calnelor.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.calnelor.aim.R

open class LoadingDialog(context: Context) : Dialog(context), LifecycleObserver {

    private lateinit var mTitleTextView: TextView
    /**
     * Only the secondary constructor sets this; onCreate and onStart read it, so it must be fixed
     * before the dialog is first shown.
     */
    private var windowIsTranslucent = false

    /**
     * 带透明度的弹窗效果
     *
     * @param context
     * @param windowIsTranslucent
     */
    constructor(context: Context, windowIsTranslucent: Boolean) : this(context) {
        this.windowIsTranslucent = windowIsTranslucent
    }

    public override fun onStart() {
        super.onStart()
        //在这里设置窗口的宽高
        val window = window ?: return
        // Both SDK paths give a full-width, content-height window on a transparent background with
        // no dimming behind it.
        if (windowIsTranslucent) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                val currentWindowMetrics = window.windowManager.currentWindowMetrics

                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }else{
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
            window.setDimAmount(0f)
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.loading_dialog)
        mTitleTextView = findViewById<TextView>(R.id.tv_content)!!
        if (windowIsTranslucent) {
            mTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
    }

    /**
     * Called only once the dialog has been added as an observer of some Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        dismiss()
    }
}
