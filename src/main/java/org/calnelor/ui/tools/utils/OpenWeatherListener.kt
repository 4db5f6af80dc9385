/*
 * Callback interface with a single no-argument openWeather method for implementers.
 */
package org.calnelor.ui.tools.utils

interface OpenWeatherListener {
    fun openWeather();
}
