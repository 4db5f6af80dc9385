/*
 * Callback given the id of an entry removed from a list.
 */
package org.calnelor.ui.group

interface RemoveListener {
    fun onRemove(id: Int)
}
