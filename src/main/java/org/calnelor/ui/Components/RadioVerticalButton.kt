/*
 * Makes a tab-style radio button with a 10sp label under a top icon, a text colour from a selector
 * so it follows the checked state, and an equal share of its RadioGroup row.
 */
package org.calnelor.ui.Components

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.calnelor.aim.R

import org.calnelor.messenger.AndroidUtilities

@Suppress("DEPRECATION")
class RadioVerticalButton(context: Context) : AppCompatRadioButton(context) {
    init {
        val colors = ContextCompat.getColorStateList(context,R.color.tab_item_selector)
        setTextColor(colors)
        setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
        // Width 0 with weight 1.0 shares the row evenly, so four of these in a RadioGroup each
        // take a quarter of its width.
        layoutParams = RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        compoundDrawablePadding = AndroidUtilities.dp(2f)
        gravity = Gravity.CENTER_HORIZONTAL

    }

    /**
     * res is a drawable resource id placed above the text, with the init padding between them; the
     * left, right and bottom drawables are cleared.
     */
    fun setDrawableTop(res: Int){
        setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,res),null,null)
    }

}
