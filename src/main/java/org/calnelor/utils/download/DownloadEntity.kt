/*
 * Serializable holder pairing a download's source URL with its file name.
 */
package org.calnelor.utils.download

import java.io.Serializable

class DownloadEntity : Serializable {

    var url: String = ""
    var fileName: String = ""

}
