/*
 * A single-method callback through which the upload service reports each UploadState.
 */
package org.calnelor.ui.cloud

interface UploadStateListener {
    fun listener(state: UploadState)
}
