package org.calnelor.ui.tools.utils

/**
 * The values here are placeholders. Real IDs and secrets must be supplied before use.
 */
object AppConstants {
    // appId
    const val APP_ID : Int = 0

    //APP 应用密钥
    const val APP_SECRET : String = "YOUR_APP_SECRET"

    //appId
    const val DING_APP_ID : Int = 0
    //APP 应用密钥
    const val DING_APP_SECRET : String = "YOUR_DING_APP_SECRET"
}
