package org.calnelor.ui.webview

/**
 * JSInterfaceListener的空实现
 */
open class JSInterfaceListenerEmpty : JSInterfaceListener
