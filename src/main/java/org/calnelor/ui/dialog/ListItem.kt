/*
 * Two mutable data holders with defaults and no behaviour of their own, filled and read by the
 * file browser's list and its back history.
 */
package org.calnelor.ui.dialog

import java.io.File

/**
 * One row of the file browser: a folder, a file or a shortcut.
 */
class ListItem {
    var icon: Int = 0
    var title: String = ""
    var subtitle: String = ""
    var ext: String = ""
    var thumb: String? = null
    var file: File? = null
}

/**
 * A folder left for a deeper one, with the list's scroll position to come back to.
 */
class HistoryEntry {
    var scrollItem: Int = 0
    var scrollOffset: Int = 0
    var dir: File? = null
    var title: String = ""
}
