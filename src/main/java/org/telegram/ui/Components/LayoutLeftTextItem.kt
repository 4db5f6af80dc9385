/*
 * A full-width text button with a themed background, a medium typeface, 16dp text and horizontal
 * padding, and an optional detail arrow at its end edge. The text colour is looked up from a Theme
 * key at construction and can be looked up again later with another key.
 */
package org.telegram.ui.Components

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import org.telegram.messenger.AndroidUtilities
import org.telegram.ui.ActionBar.Theme

class LayoutLeftTextItem @JvmOverloads constructor(
    context: Context,
    content: String,
    colorTheme: String = "dialogTextBlack",
    showDetail: Boolean = false
) : androidx.appcompat.widget.AppCompatButton(context) {

    /**
     * Lets callers pass showDetail without naming a colour key. It falls back to the same default
     * key as the primary constructor.
     */
    constructor(context: Context, content: String, showDetail: Boolean) :
        this(context, content, "dialogTextBlack", showDetail)

    init {
        background = ContextCompat.getDrawable(context, R.drawable.bg_area)
        gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        // TextView.setHeight takes pixels, so this is 58 px on every screen density, unlike the
        // padding below, which is converted from dp.
        height = 58
        width = ViewGroup.LayoutParams.MATCH_PARENT
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setPadding(AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f), 0)
        typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
        text = content
        // This call replaces the gravity set above. TextView adds start alignment when no
        // horizontal gravity is given, so the text still sits at the leading edge.
        setGravity(Gravity.CENTER_VERTICAL)
        setTextColor(Theme.getColor(colorTheme))
        // The detail arrow goes in the right (end) drawable slot. A resource id of 0 leaves that
        // slot empty.
        setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (showDetail) R.drawable.icon_more_detail_big else 0,
            0
        )

    }

    /**
     * The colour key is not stored, so callers pass it again, for example after the theme changes.
     */
    fun resetTextColor(colorTheme: String) {
        setTextColor(Theme.getColor(colorTheme))
    }
}
