/*
 * Declares a callback that receives the int id to remove.
 */
package org.telegram.ui.group

interface RemoveListener {
    fun onRemove(id: Int)
}
