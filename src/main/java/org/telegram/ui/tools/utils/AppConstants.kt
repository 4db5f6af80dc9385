/*
 * Holds the app's numeric ID and secret as compile-time constants.
 */
package org.telegram.ui.tools.utils

object AppConstants {
    const val APP_ID: Int = 0
    const val APP_SECRET: String = "YOUR_APP_SECRET"
}
