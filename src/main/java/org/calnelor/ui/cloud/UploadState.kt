/*
 * Defines the states an upload reports: Progress with done and total counts, Success with an
 * optional result entity, and Error with a code and message.
 */
package org.calnelor.ui.cloud

import org.calnelor.ui.cloud.model.FileUrlEntity
import java.io.File

sealed class UploadState() {
    object Idle : UploadState()
    data class Progress(val progress: Long, val total: Long, val file: File) : UploadState()
    data class Success(val file: File, val entity: FileUrlEntity?) : UploadState()
    data class Error(val errorCode: Int, val msg: String, val file: File) : UploadState()
}
