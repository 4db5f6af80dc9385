/*
 * Builds a vertical panel of call options for one user. It shows a gray title that joins a
 * localized label with the user's formatted name, then a row to check the phone, a thin divider
 * and a one-tap call row. Tapping a row reports its index to the supplied listener: 0 for the
 * phone check and 1 for the quick call. The panel keeps no other state besides the user.
 */
package org.telegram.ui.group

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ContactsController
import org.telegram.messenger.LocaleController
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.LayoutHelper

class LayoutCallAction(context: Context, val user: TLRPC.User, listener: LayoutCallListener) :
    LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The label and the name are separated by two tab characters. The title is a single
        // centered line, 48 high, with side margins of 15.
        TextView(context).let { title ->
            title.text =
                LocaleController.getString("callStuff", R.string.callStuff) + "\t\t" + ContactsController.formatName(
                    user.first_name,
                    user.last_name
                )
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            title.setTextColor(Theme.getColor("dialogTextGray3"))
            title.setLines(1)
            title.gravity = Gravity.CENTER
            title.isSingleLine = true
            addView(
                title,
                LayoutHelper.createLinear(
                    LayoutHelper.WRAP_CONTENT,
                    48,
                    Gravity.CENTER_HORIZONTAL,
                    15,
                    0,
                    15,
                    0
                )
            )
        }
        // Kept as a local outside the let blocks because its click listener is attached later,
        // next to the quick call row's listener.
        val check = TextView(context)
        check.gravity = Gravity.CENTER_VERTICAL
        check.compoundDrawablePadding = AndroidUtilities.dp(7f)
        // The icon is set on the start side, so in right-to-left layouts it appears on the right.
        check.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(context, R.drawable.icon_copy_phone),
            null,
            null,
            null
        )
        check.text = LocaleController.getString("checkPhone", R.string.checkPhone)
        check.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f)
        check.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
        check.setTextColor(Theme.getColor("dialogTextBlack"))
        check.setLines(1)
        check.isSingleLine = true
        addView(
            check,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                56,
                Gravity.CENTER_HORIZONTAL,
                15,
                0,
                15,
                0
            )
        )
        // A plain TextView that serves only as a colored line between the two action rows.
        TextView(context).let { divider ->
            divider.setBackgroundColor(Theme.getColor("lineSpliteColor"))
            addView(
                divider,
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
        }
        TextView(context).let { quickCall ->
            quickCall.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
            quickCall.compoundDrawablePadding = AndroidUtilities.dp(7f)
            quickCall.gravity = Gravity.CENTER_VERTICAL
            quickCall.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_call),
                null,
                null,
                null
            )
            quickCall.text = LocaleController.getString("oneKeyToCall", R.string.oneKeyToCall)
            quickCall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f)
            quickCall.setTextColor(Theme.getColor("dialogTextBlack"))
            quickCall.setLines(1)
            quickCall.isSingleLine = true
            addView(
                quickCall,
                LayoutHelper.createLinear(
                    LayoutHelper.MATCH_PARENT,
                    56,
                    Gravity.CENTER_HORIZONTAL,
                    15,
                    0,
                    15,
                    0
                )
            )
            // Both listeners are attached here, after both rows exist. The listener receives only
            // the index, so the receiver must map 0 and 1 to the actions itself.
            check.setOnClickListener {
                listener.onClick(0)
            }
            quickCall.setOnClickListener {
                listener.onClick(1)
            }
        }
    }

    /**
     * Receives the index of the tapped row and nothing else; the receiver reads the user from the
     * panel's user property.
     */
    interface LayoutCallListener {
        fun onClick(index: Int)
    }
}
