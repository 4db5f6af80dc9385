/*
 * Holds the application context and a handler for global access. init must run before either
 * getter, which otherwise throws because both fields are lateinit.
 */
package org.calnelor.ui.tools.utils

import android.content.Context
import android.os.Handler
import kotlin.jvm.JvmStatic

object ContextUtils {
    private lateinit var appContext: Context
    private lateinit var globalHandler: Handler

    fun init(context: Context, applicationHandler: Handler) {
        appContext = context.applicationContext
        globalHandler = applicationHandler
    }


    @JvmStatic fun getContext(): Context {
        return appContext
    }

    @JvmStatic fun getMainHandler(): Handler {
        return globalHandler
    }

}
