/*
 * Renders a settings row with a title string resource, an optional icon and an optional bottom
 * divider; callers use setTextAndIcon or setText, and both show the divider by default.
 */
package org.calnelor.ui.Cells

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.calnelor.messenger.databinding.LayoutSettingsItemViewBinding

class TextSettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    val binding: LayoutSettingsItemViewBinding by lazy {
        LayoutSettingsItemViewBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }
    val imageView: ImageView = binding.ivIcon
    val textView: TextView = binding.tvTitle
    val lineView: View = binding.line

    fun setTextAndIcon(
        text: Int, iconRes: Int, showBottomLine: Boolean = true
    ) {
        textView.setText(text)
        imageView.setImageResource(iconRes)
        lineView.visibility = if (showBottomLine) VISIBLE else GONE
    }
    /**
     * The icon is set to GONE here, and setTextAndIcon changes only the image resource, not the
     * visibility.
     */
    fun setText(text: Int, showBottomLine: Boolean = true) {
        textView.setText(text)
        imageView.visibility =  GONE
        lineView.visibility = if (showBottomLine) VISIBLE else GONE
    }
}
