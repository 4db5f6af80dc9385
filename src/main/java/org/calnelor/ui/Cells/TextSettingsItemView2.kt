/*
 * Renders a mini-app row: setData shows the app name, loads the app's icon from an ImageLocation
 * at a size derived from the screen width, and toggles the bottom divider.
 */
package org.calnelor.ui.Cells

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ImageLocation
import org.calnelor.messenger.databinding.LayoutSettingsItemView2Binding
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.yknet.TLMicroApp

class TextSettingsItemView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    val binding: LayoutSettingsItemView2Binding by lazy {
        LayoutSettingsItemView2Binding.inflate(
            LayoutInflater.from(context), this, true
        )
    }
    val imageView: BackupImageView = binding.ivIcon
    val textView: TextView = binding.tvTitle
    val lineView: View = binding.line

    fun setData(
        microApp: TLMicroApp.MicroApp,
        showBottomLine: Boolean=true
    ) {
        textView.setText(microApp.app_name)
        val imageLocation = ImageLocation.getForMicroApp(microApp, 1)
        val icon = AvatarDrawable()
        icon.setInfo(5, null, null)
        // Gives the filter size in dp: the screen width minus 181 dp, split four ways, then
        // divided by density. At 1080 px wide and density 3, 181 dp is 543 px, so (1080-543)/4 is
        // about 134 px. Dividing by 3 gives about 44.7, which truncates to 44 and yields the
        // filter "44_44".
        val size = ((AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(181f)) / 4/ AndroidUtilities.density).toInt()
        val filter = "${size}_$size"
        imageView.setImage(
            imageLocation, filter, icon,null
        )
        lineView.visibility = if (showBottomLine) VISIBLE else GONE
        imageView.requestLayout()
    }

}
