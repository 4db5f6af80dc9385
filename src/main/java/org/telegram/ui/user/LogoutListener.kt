/*
 * Callback interface with one method, onLogout, taking no arguments.
 */
package org.telegram.ui.user

interface LogoutListener {
    fun onLogout()
}
