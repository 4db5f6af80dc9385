/*
 * Single-method callback: openChat receives one Boolean flag from its caller.
 */
package org.telegram.ui.user

interface OpenChatListener {
    fun openChat(isSever: Boolean)
}
