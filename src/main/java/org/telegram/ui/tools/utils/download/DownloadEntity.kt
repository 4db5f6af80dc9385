/*
 * Mutable, serializable record of one download's source URL and target file name, both starting
 * empty.
 */
package org.telegram.ui.tools.utils.download

import java.io.Serializable

class DownloadEntity() : Serializable {
    var url: String = ""
    var fileName: String = ""
}
