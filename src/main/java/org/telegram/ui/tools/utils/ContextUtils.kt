/*
 * Keeps the application context and a handler in process-wide fields. init must run before
 * getContext or getMainHandler, because reading an unset lateinit field throws.
 */
package org.telegram.ui.tools.utils

import android.content.Context
import android.os.Handler

object ContextUtils {

    private lateinit var globalHandler: Handler
    private lateinit var appContext: Context

    fun init(context: Context, applicationHandler: Handler) {
        appContext = context.applicationContext
        globalHandler = applicationHandler
    }

    @JvmStatic
    fun getContext() = appContext

    @JvmStatic
    fun getMainHandler() = globalHandler
}
