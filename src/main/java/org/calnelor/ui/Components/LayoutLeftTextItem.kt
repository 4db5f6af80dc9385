/*
 * Builds a full-width, left-aligned text button with a background drawable, 16sp medium font, 16dp
 * side padding and a theme text colour, and shows a detail icon on the right only when showDetail
 * is true.
 */
package org.calnelor.ui.Components

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.calnelor.aim.R

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.ui.ActionBar.Theme

class LayoutLeftTextItem(context: Context, content: String,colorTheme:String = "dialogTextBlack",showDetail:Boolean = false) : AppCompatButton(
    context
) {
    init {
        background = ContextCompat.getDrawable(context,R.drawable.bg_area)
        gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        height = 58
        width = ViewGroup.LayoutParams.MATCH_PARENT
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setPadding(AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f), 0)
        setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"))
        text = content
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Theme.getColor(colorTheme))

        // Resource id 0 sets no drawable, so the right-hand slot stays empty when showDetail is
        // false.
        val MOREDETAILICON = if (showDetail) R.drawable.icon_more_detail_big else 0

        setCompoundDrawablesWithIntrinsicBounds(0, 0, MOREDETAILICON, 0)
    }

    /**
     * colorTheme is a Theme colour key, as in the constructor; only the text colour changes, not
     * the background or icon.
     */
    fun resetTextColor(colorTheme: String){
        setTextColor(Theme.getColor(colorTheme))
    }

    /**
     * These give callers that cannot use Kotlin default arguments the same variants; each fills in
     * the missing values as "dialogTextBlack" and false.
     */
    constructor(context: Context, content: String):this(context,content,"dialogTextBlack"){

    }

    constructor(context: Context, content: String,colorTheme: String):this(context,content,colorTheme,false){

    }

    constructor(context: Context, content: String,showDetail: Boolean):this(context,content,"dialogTextBlack",showDetail){

    }
}
