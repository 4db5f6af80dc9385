/*
 * Renders one row of a login-session list. setSession picks an icon from the session's platform,
 * system version, device model and app name, builds a title from the device fields, and fills the
 * detail line with a short device label. Two private helpers run the same lower-cased platform
 * matching, one returning a drawable id and one a label, so a change to the keyword order in one
 * usually needs the same change in the other.
 */
package org.calnelor.ui.Cells

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calnelor.aim.R

import java.util.Locale

import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.databinding.LayoutSessionItemViewBinding
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC

class TextSessionItemView(context: Context) : LinearLayout(context) {
    /**
     * Inflated with attachToParent true, so the row's children go straight into this LinearLayout.
     * The lazy block first runs when the field initializers below read it, which is why this
     * declaration must stay above them.
     */
    val binding: LayoutSessionItemViewBinding by lazy {
        LayoutSessionItemViewBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }
    val imageView: ImageView = binding.ivIcon
    val textView: TextView = binding.tvTitle
    val tvDetail: TextView = binding.tvDetail
    val lineView: View = binding.line

    /**
     * Falls back to system_version when platform is empty, then tests keywords in order; the
     * app_name check is reached only when no platform keyword matched. For example, an empty
     * platform with system_version "Windows 10" gives icon_pc, and an Android session whose
     * device_model contains "tab" gives icon_ipad.
     */
    private fun getDrawableBySession(session: TLRPC.TL_authorization):Int{
        val platform = session.platform.lowercase(Locale.getDefault())
        val platformPart = platform.ifEmpty { session.system_version.lowercase(Locale.getDefault()) }
        val deviceModel = session.device_model.lowercase(Locale.getDefault())
        return when{
            platformPart.contains("ios") -> {
                if (deviceModel.contains("ipad")){
                    R.drawable.icon_ipad
                }else{
                    R.drawable.icon_phone
                }
            }
            platformPart.contains("windows") -> {
                R.drawable.icon_pc
            }
            platformPart.contains("macos") -> {
                R.drawable.icon_mac
            }
            platformPart.contains("android") -> {
                if (deviceModel.contains("tab")){
                    R.drawable.icon_ipad
                }else{
                    R.drawable.icon_phone
                }
            }
            session.app_name.lowercase(Locale.getDefault()).contains("desktop") -> {
                R.drawable.icon_pc
            }
            else -> {
                R.drawable.icon_phone
            }
        }

    }

    /**
     * If session is not a TL_authorization, only the divider visibility changes, so a recycled row
     * keeps its previous icon and text.
     */
    fun setSession(session: TLObject?, showBottomLine: Boolean) {
        lineView.visibility = if (showBottomLine) VISIBLE else GONE
        if (session is TLRPC.TL_authorization ) {
           val icon = getDrawableBySession(session)
            imageView.setImageDrawable(ContextCompat.getDrawable(context, icon))

            val main = StringBuilder()
            if (session.device_model.isNotEmpty()) {
                main.append(session.device_model)
            }
            // Without a device model, the title is platform and system version, joined by a single
            // space only when both are present. For example, "android" and "SDK 30" give "android
            // SDK 30", and all three fields empty leave the title blank.
            if (main.isEmpty()) {
                if (session.platform.isNotEmpty()) {
                    main.append(session.platform)
                }
                if (session.system_version.isNotEmpty()) {
                    if (session.platform.isNotEmpty()) {
                        main.append(" ")
                    }
                    main.append(session.system_version)
                }
            }
            textView.text = main

            if (session.flags and 1 != 0) {
                setTag("windowBackgroundWhiteValueText")
                LocaleController.getString("Online", R.string.Online)
            } else {
                setTag("windowBackgroundWhiteGrayText3")
                LocaleController.stringForMessageListDate(session.date_active)
            }
            var currentDevice = getCurrentDevice(session)
            tvDetail.text = currentDevice
        }
    }
    /**
     * Uses the same platform fallback as getDrawableBySession but has no app_name check. Any
     * unmatched platform gets the same fixed label as Windows and macOS, while its icon may still
     * be the phone one.
     */
    private fun getCurrentDevice(session: TLRPC.TL_authorization):String{
        val platform = session.platform.lowercase(Locale.getDefault())
        val platformPart = platform.ifEmpty { session.system_version.lowercase(Locale.getDefault()) }
        val deviceModel = session.device_model.lowercase(Locale.getDefault())
        return when{
            platformPart.contains("ios") -> {
                if (deviceModel.contains("ipad")){
                    "Pad"
                }else{
                    "iPhone"
                }
            }
            platformPart.contains("windows") -> {
                "电脑"
            }
            platformPart.contains("macos") -> {
                "电脑"
            }
            platformPart.contains("android") -> {
                if (deviceModel.contains("tab")){
                    "Pad"
                }else{
                    "Android"
                }
            }else -> {
                "电脑"
            }
        }
    }

}
