/*
 * Builds a vertical, centred action panel for one user. It holds a one-line header that joins a
 * localized label and the user's formatted name, then a check-phone row, a thin divider and a call
 * row. Taps on the two rows are reported to LayoutCallListener as indexes 0 and 1; the header and
 * divider take no clicks.
 */
package org.calnelor.ui.group

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calnelor.aim.R

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ContactsController
import org.calnelor.messenger.LocaleController
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.Components.LayoutHelper
import org.calnelor.yknet.TLRPC

class LayoutCallAction(context: Context, val user: TLRPC.User, listener: LayoutCallListener) :
    LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The label and name are separated by two tab characters, and single-line mode keeps the
        // header to one line.
        var textView: TextView = TextView(context)
        textView.text = LocaleController.getString("callStuff", R.string.callStuff) + "\t\t" +
                ContactsController.formatName(user.first_name, user.last_name)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        textView.setTextColor(Theme.getColor("dialogTextGray3"))
        textView.setLines(1)
        textView.gravity = Gravity.CENTER
        textView.isSingleLine = true
        addView(
            textView,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                48,
                1,
                15,
                0,
                15,
                0
            )
        )
        // The icon sits on the start side, which is left in left-to-right layouts and right in
        // right-to-left ones, with a 7 dp gap before the text.
        var tvCheckPhone = TextView(context)
        tvCheckPhone.gravity = Gravity.CENTER_VERTICAL
        tvCheckPhone.compoundDrawablePadding = AndroidUtilities.dp(7f)
        tvCheckPhone.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(
                context,
                R.drawable.icon_copy_phone
            ), null, null, null
        )
        tvCheckPhone.text = LocaleController.getString("checkPhone", R.string.checkPhone)
        tvCheckPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tvCheckPhone.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
        tvCheckPhone.setTextColor(Theme.getColor("dialogTextBlack"))
        tvCheckPhone.setLines(1)
        tvCheckPhone.isSingleLine = true
        addView(
            tvCheckPhone,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                56,
                1,
                15,
                0,
                15,
                0
            )
        )
        // A plain TextView with only a background colour serves as the divider between the two
        // action rows.
        var tvSpliteLine = TextView(context)
        tvSpliteLine.setBackgroundColor(Theme.getColor("lineSpliteColor"))
        addView(
            tvSpliteLine,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                AndroidUtilities.dp(0.5f),
                Gravity.CENTER,
                15,
                0,
                15,
                0
            )
        )
        // Styled like the check-phone row apart from its icon and text.
        var tvCall = TextView(context)
        tvCall.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
        tvCall.compoundDrawablePadding = AndroidUtilities.dp(7f)
        tvCall.gravity = Gravity.CENTER_VERTICAL
        tvCall.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(
                context,
                R.drawable.icon_call
            ), null, null, null
        )
        tvCall.text = LocaleController.getString("oneKeyToCall", R.string.oneKeyToCall)
        tvCall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tvCall.setTextColor(Theme.getColor("dialogTextBlack"))
        tvCall.setLines(1)
        tvCall.isSingleLine = true
        addView(
            tvCall,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                56,
                1,
                15,
                0,
                15,
                0
            )
        )
        // The index is the only way listeners tell the rows apart (0 for check phone, 1 for call),
        // so reordering or adding rows must keep implementations in step.
        tvCheckPhone.setOnClickListener {
            listener.onClick(0
            )
        }
        tvCall.setOnClickListener {
            listener.onClick(1
            )
        }
    }

    /**
     * Receives which row was tapped; the index is 0 or 1, as set by the click listeners above.
     */
    interface LayoutCallListener {
        fun onClick(index: Int)
    }
}
