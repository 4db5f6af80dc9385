package org.telegram.ui.webview

/**
 * Open, concrete no-op listener that relies entirely on the interface defaults, so subclasses can
 * override selectively.
 */
open class JSInterfaceListenerEmpty : JSInterfaceListener
