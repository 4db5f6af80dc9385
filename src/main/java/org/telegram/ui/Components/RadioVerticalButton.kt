/*
 * Radio button laid out vertically for a RadioGroup: its text colour follows the tab selector's
 * checked state, and each button takes an equal share of the row with an icon above centred text.
 */
package org.telegram.ui.Components

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities

class RadioVerticalButton(context: Context) : AppCompatRadioButton(context) {
    init {
        setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.tab_item_selector
            )
        )
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
        // Zero width with weight 1 splits a horizontal RadioGroup evenly, so four buttons each get
        // a quarter.
        layoutParams = RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
        compoundDrawablePadding = AndroidUtilities.dp(2F)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Sets only the top drawable at its intrinsic size; the null arguments clear any start, end or
     * bottom drawable.
     */
    fun setDrawableTop(res: Int) {
        this.setCompoundDrawablesWithIntrinsicBounds(
            null, ContextCompat.getDrawable(
                context, res
            ), null, null
        );
    }
}
