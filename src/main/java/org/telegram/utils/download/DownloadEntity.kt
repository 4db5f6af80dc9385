/*
 * Holds the url and file name recorded for one queued download.
 */
package org.telegram.utils.download

import java.io.Serializable

class DownloadEntity : Serializable {
    var url = ""

    var fileName = ""
}
