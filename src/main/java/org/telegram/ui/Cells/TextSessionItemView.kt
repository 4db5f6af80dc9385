/*
 * A LinearLayout row that inflates the session item layout and fills it from a
 * TLRPC.TL_authorization with an icon, a title built from device fields and a device-kind label.
 * setSession is the only entry point. The icon and label helpers lowercase the same platform,
 * system_version and device_model fields and match keywords in the same order, so a change to one
 * should be mirrored in the other. Any session object that is not a TL_authorization only has its
 * bottom line toggled.
 */
package org.telegram.ui.Cells

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import org.telegram.messenger.LocaleController
import org.telegram.messenger.databinding.LayoutSessionItemViewBinding
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import java.util.Locale

class TextSessionItemView (context: Context): LinearLayout(context){
    /**
     * Inflating with this as parent and attachToParent true adds the layout's views as children;
     * the view properties below read binding during construction, so inflation happens then.
     */
    val binding: LayoutSessionItemViewBinding by lazy {
        LayoutSessionItemViewBinding.inflate(LayoutInflater.from(context),this,true)
    }
    val imageView: ImageView = binding.ivIcon
    val textView: TextView = binding.tvTitle
    val tvDetail: TextView = binding.tvDetail

    val lineView: View = binding.line
    fun setSession(session: TLObject?, bottomLine: Boolean) {
        lineView.visibility = if (bottomLine) View.VISIBLE else View.GONE
        if(session is TLRPC.TL_authorization){
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    getDrawableBySession(session)
                )
            )

            // The title prefers device_model. Only when that is empty does it fall back to
            // platform and system_version joined by a space, e.g. "android" and "13" give "android
            // 13". If all three are empty, the title stays blank.
            val sb = StringBuilder()
            if (session.device_model.isNotEmpty()) {
                sb.append(session.device_model)
            }
            if (sb.isEmpty()) {
                if (session.platform.isNotEmpty()) {
                    sb.append(session.platform)
                }
                if (session.system_version.isNotEmpty()) {
                    if (session.platform.isNotEmpty()) {
                        sb.append(" ")
                    }
                    sb.append(session.system_version)
                }
            }
            textView.setText(sb)

            val text: String
            // A set lowest bit of flags selects the online branch; in both branches the row's tag
            // is set to a theme color key name.
            if (session.flags and 1 != 0) {
                text = LocaleController.getString("Online", R.string.Online)
                tag = "windowBackgroundWhiteValueText"
            } else {
                text = LocaleController.stringForMessageListDate(
                    session.date_active.toLong()
                )
                tag = "windowBackgroundWhiteGrayText3"
            }

            tvDetail.setText(getCurrentDevice(session))
        }
    }


    /**
     * Matches on platform, or on system_version when platform is empty, checking ios, windows,
     * macos and android in that order; e.g. platform "iOS" with model "iPad8,1" gives icon_ipad.
     * Unmatched systems are decided by whether app_name contains "desktop".
     */
    private fun getDrawableBySession(session:TLRPC.TL_authorization): Int {
        val platform: String =session.platform.lowercase(Locale.getDefault())
        val system: String =
            if (platform.isEmpty()) session.system_version.lowercase(Locale.getDefault()) else platform
        val model: String =session.device_model.lowercase(Locale.getDefault())

        if (system.contains("ios")) {
            return if (model.contains("ipad")) {
                return R.drawable.icon_ipad
            } else R.drawable.icon_phone
        } else if (system.contains("windows")) {
            return R.drawable.icon_pc
        } else if (system.contains("macos")) {
            return R.drawable.icon_mac
        } else if (system.contains("android")) {
            return if (model.contains("tab")) {
                R.drawable.icon_ipad
            } else {
                R.drawable.icon_phone
            }
        } else {
            return if (session.app_name.lowercase(Locale.getDefault()).contains("desktop")) {
                R.drawable.icon_pc
            } else {
                R.drawable.icon_phone
            }
        }
    }

    /**
     * Uses the same field choice and keyword order as getDrawableBySession, but maps to a short
     * device label; unmatched systems get the same label as windows and macos, without checking
     * app_name.
     */
    private fun getCurrentDevice(session:TLRPC.TL_authorization):String {
        val platform: String =session.platform.lowercase(Locale.getDefault())
        val system: String =
            if (platform.isEmpty()) session.system_version.lowercase(Locale.getDefault()) else platform
        val model: String =session.device_model.lowercase(Locale.getDefault())

        if (system.contains("ios")) {
            return if (model.contains("ipad")) {
                "Pad";
            } else "iPhone"
        } else if (system.contains("windows")) {
            return "电脑";
        } else if (system.contains("macos")) {
            return "电脑";
        } else if (system.contains("android")) {
            // Android models containing "tab" get the same "Pad" label as iPads.
            return if (model.contains("tab")) {
                return "Pad"
            } else {
                return "Android"
            }
        } else {
            return  "电脑"
        }
    }
}
