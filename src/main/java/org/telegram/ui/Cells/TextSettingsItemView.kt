/*
 * A settings row that inflates its icon, title and divider layout into itself and offers setters
 * that fill the title from a string resource and show or hide the icon and the bottom line. The
 * three view fields read the binding during construction, so the layout is inflated as soon as the
 * row is created.
 */
package org.telegram.ui.Cells

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.telegram.messenger.databinding.LayoutSettingsItemViewBinding

class TextSettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The layout is inflated with this row as its parent and attached at once, so the children
     * become direct children of this LinearLayout.
     */
    val binding by lazy {
        LayoutSettingsItemViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    val imageView: ImageView = binding.ivIcon
    val textView: TextView = binding.tvTitle
    val lineView: View = binding.line

    /**
     * The text and iconRes arguments are resource ids, not literal text or bitmaps, and the
     * divider is removed from layout (GONE) rather than only made invisible.
     */
    fun setTextAndIcon(text: Int, iconRes: Int, showBottomLine: Boolean = true) {
        textView.setText(text)
        imageView.setImageResource(iconRes)
        lineView.visibility = if (showBottomLine) View.VISIBLE else View.GONE
    }

    fun setText(text: Int, showBottomLine: Boolean = true) {
        textView.setText(text)
        // GONE removes the icon from layout so the title moves into its space.
        imageView.visibility = GONE
        lineView.visibility = if (showBottomLine) View.VISIBLE else View.GONE
    }
}
