/*
 * Callback interface with one argument-less method, openWeather.
 */
package org.telegram.ui.tools.utils

interface OpenWeatherListener {
    fun openWeather()
}
